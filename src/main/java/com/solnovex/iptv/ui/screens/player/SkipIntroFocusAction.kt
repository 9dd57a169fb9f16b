/*
 * Moves focus to the skip-intro control only while a skip interval is active and not dismissed.
 * Both conditions are read from the state at call time; otherwise invocation does nothing.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

private class SkipIntroFocusAction(
    private val skipIntroFocusRequester: FocusRequester,
    private val uiState: State<PlayerUiState>
) : () -> Unit {
    override fun invoke() {
        if (uiState.value.activeSkipInterval != null && !uiState.value.skipIntervalDismissed) {
            skipIntroFocusRequester.requestFocus()
        }
    }
}
