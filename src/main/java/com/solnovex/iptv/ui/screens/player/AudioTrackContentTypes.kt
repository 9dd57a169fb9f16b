/*
 * Supplies a content type per row index: it reads the item, then always returns null.
 */
package com.solnovex.iptv.ui.screens.player

internal class AudioTrackContentTypes(
    private val items: List<AudioTrackInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
