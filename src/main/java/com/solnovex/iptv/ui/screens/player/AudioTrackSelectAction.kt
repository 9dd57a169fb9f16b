/*
 * A zero-argument callback that hands its stored track to onSelectAudio when invoked.
 */
package com.solnovex.iptv.ui.screens.player

internal class AudioTrackSelectAction(
    private val onSelectAudio: (AudioTrackInfo) -> Unit,
    private val track: AudioTrackInfo,
) : () -> Unit {
    override fun invoke() =
        onSelectAudio(track)
}
