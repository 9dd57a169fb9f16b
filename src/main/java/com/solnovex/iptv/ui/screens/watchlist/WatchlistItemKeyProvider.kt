/*
 * Turns a key function of index and item into an index-only one by looking the item up in the
 * list.
 */
package com.solnovex.iptv.ui.screens.watchlist

import com.solnovex.iptv.data.model.MediaItem

private class WatchlistItemKeyProvider(
    private val key: (Int, MediaItem) -> Any,
    private val items: List<MediaItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
