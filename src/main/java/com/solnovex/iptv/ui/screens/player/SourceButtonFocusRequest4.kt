/*
 * Provides a no-argument callback that moves focus to the source button when invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

internal class SourceButtonFocusRequest4(
    private val sourceButtonFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        sourceButtonFocusRequester.requestFocus()
    }
}
