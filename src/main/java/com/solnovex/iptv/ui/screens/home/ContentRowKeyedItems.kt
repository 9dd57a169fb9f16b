/*
 * Adapts an (index, item) key function to take only an index, reading the item from items.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

private class ContentRowKeyedItems(
    private val key: (Int, MediaItem) -> Any,
    private val items: List<MediaItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
