/*
 * A no-argument callback that sets the shared showPlaylistLabelInput flag to false and leaves the
 * typed label untouched.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class PlaylistLabelInputCloser(
    private val showPlaylistLabelInput: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        showPlaylistLabelInput.value = false
    }
}
