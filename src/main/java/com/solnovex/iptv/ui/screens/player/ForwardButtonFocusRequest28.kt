/*
 * Provides a no-argument callback that moves focus to the forward button when invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

internal class ForwardButtonFocusRequest28(
    private val forwardButtonFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        forwardButtonFocusRequester.requestFocus()
    }
}
