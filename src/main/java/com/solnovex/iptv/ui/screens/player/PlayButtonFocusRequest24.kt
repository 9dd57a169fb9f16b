/*
 * Provides a no-argument callback that moves focus to the play button when invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

internal class PlayButtonFocusRequest24(
    private val playButtonFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        playButtonFocusRequester.requestFocus()
    }
}
