/*
 * Callback that moves focus to the play button each time it is invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

private class PlayButtonFocusAction(private val playButtonFocusRequester: FocusRequester) : () -> Unit {
    override fun invoke() = playButtonFocusRequester.requestFocus()
}
