/*
 * Adapts an (index, item) key function to an index-only key lookup by fetching the item from the
 * list first.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

private class TvVodGridItemKeyAt(
    private val key: (Int, MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
