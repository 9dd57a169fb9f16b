/*
 * Tap handler that flips the visibility of the controls each time it is invoked, whatever the tap
 * position, unless an error or a subtitle or source menu is shown.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal class ToggleControlsOnTap(
    private val uiState: State<PlayerUiState>,
    private val showSubtitleMenu: MutableState<Boolean>,
    private val showSourceMenu: MutableState<Boolean>,
    private val showControls: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Do not toggle controls while an error or a popup menu is shown.
        val blockInput =
            uiState.value.error != null ||
                showSubtitleMenu.value ||
                showSourceMenu.value
        if (!blockInput) {
            // Two allowed taps in a row bring back the original state.
            showControls.value = !showControls.value
        }
    }
}
