/*
 * Maps a list index to a key by passing the index and its track to key.
 */
package com.solnovex.iptv.ui.screens.player

internal class AudioTrackKeys(
    private val key: (Int, AudioTrackInfo) -> Any,
    private val items: List<AudioTrackInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
