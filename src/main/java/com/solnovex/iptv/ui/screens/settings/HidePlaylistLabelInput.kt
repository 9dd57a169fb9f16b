/*
 * Zero-argument callback that sets the playlist label input flag to false; calling it again
 * changes nothing further.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class HidePlaylistLabelInput(
    private val showPlaylistLabelInput: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPlaylistLabelInput.value = false
    }
}
