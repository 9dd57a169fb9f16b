/*
 * Provides a no-argument callback that moves focus to the rewind button when invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

internal class RewindButtonFocusRequest9(
    private val rewindButtonFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        rewindButtonFocusRequester.requestFocus()
    }
}
