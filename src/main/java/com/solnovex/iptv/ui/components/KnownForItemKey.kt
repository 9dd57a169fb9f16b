/*
 * Adapts an (index, item) key function into an index-only lambda by looking up items[index] for
 * each call.
 */
package com.solnovex.iptv.ui.components

import com.solnovex.iptv.data.model.MediaItem

private class KnownForItemKey(
    private val items: List<MediaItem>,
    private val key: (Int, MediaItem) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
