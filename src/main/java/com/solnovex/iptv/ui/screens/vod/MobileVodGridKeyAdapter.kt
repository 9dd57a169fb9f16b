/*
 * Turns a key function that takes an index and an item into an index-only one, by reading
 * items[index].
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

private class MobileVodGridKeyAdapter(
    private val key: (Int, MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
