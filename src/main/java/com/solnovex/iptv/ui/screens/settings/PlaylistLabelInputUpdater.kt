/*
 * A String callback that writes each new value into the shared playlistLabelInput state without
 * trimming or checking it.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class PlaylistLabelInputUpdater(
    private val playlistLabelInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        playlistLabelInput.value = value
    }
}
