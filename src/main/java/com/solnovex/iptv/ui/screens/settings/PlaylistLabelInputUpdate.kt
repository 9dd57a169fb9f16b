/*
 * Text-change callback that writes each new string straight into the playlist label input state,
 * replacing the previous value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class PlaylistLabelInputUpdate(
    private val playlistLabelInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        playlistLabelInput.value = value
    }
}
