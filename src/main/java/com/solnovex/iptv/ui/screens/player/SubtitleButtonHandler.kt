/*
 * Closes the subtitle menu while keeping the player controls visible, then waits 150 ms on the
 * given scope and asks the subtitle button for focus. The request runs in a launched coroutine, so
 * invoke returns before focus moves, and any exception from requestFocus is ignored.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SubtitleButtonHandler(
    private val coroutineScope: CoroutineScope,
    private val showSubtitleMenu: MutableState<Boolean>,
    private val showControls: MutableState<Boolean>,
    private val subtitleButtonFocusRequester: FocusRequester
) : () -> Unit {

    override fun invoke() {
        showSubtitleMenu.value = false
        showControls.value = true
        // Give focus back to the subtitle button once the menu has closed
        coroutineScope.launch {
            delay(150)
            try {
                subtitleButtonFocusRequester.requestFocus()
            } catch (_: Exception) {
            }
        }
    }
}
