/*
 * Double-tap handler that queues a ten-second seek, back for taps on the left half of the pointer
 * area and forward for taps on the right half, unless an error or a subtitle or source menu is
 * open.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SeekOnDoubleTap(
    private val scope: PointerInputScope,
    private val queueControlsSeek: (Long) -> Unit,
    private val uiState: State<PlayerUiState>,
    private val showSubtitleMenu: MutableState<Boolean>,
    private val showSourceMenu: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Do not seek while an error or a popup menu is shown.
        val blockInput =
            uiState.value.error != null ||
                showSubtitleMenu.value ||
                showSourceMenu.value
        if (!blockInput) {
            // Integer division of the width in pixels: with width 1920 the midpoint is 960, so x
            // 959.5 seeks back and x 960 seeks forward.
            val screenMidX = scope.size.width / 2
            if (offset.x < screenMidX) {
                // Seek back 10 seconds
                queueControlsSeek(-10_000L)
            } else {
                // Seek forward 10 seconds
                queueControlsSeek(10_000L)
            }
        }
    }
}
