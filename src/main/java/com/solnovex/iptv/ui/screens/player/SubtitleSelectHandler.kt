/*
 * Turns a subtitle menu position into a view model call, then closes the menu and refocuses the
 * subtitle button after the same 150 ms delay used by the other subtitle handlers.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SubtitleSelectHandler(
    private val viewModel: PlayerViewModel,
    private val coroutineScope: CoroutineScope,
    private val uiState: State<PlayerUiState>,
    private val showSubtitleMenu: MutableState<Boolean>,
    private val showControls: MutableState<Boolean>,
    private val subtitleButtonFocusRequester: FocusRequester
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // Position 0 turns subtitles off, and position n maps to subtitles[n - 1], so index 3
        // selects the third subtitle. An out-of-range index selects nothing but still closes the
        // menu.
        if (index == 0) {
            viewModel.disableSubtitles()
        } else {
            uiState.value.subtitles.getOrNull(index - 1)?.let {
                viewModel.selectSubtitle(it)
            }
        }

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
