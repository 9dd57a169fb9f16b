/*
 * Gives every grid index a null content type, though an out-of-range index still throws.
 */
package com.solnovex.iptv.ui.screens.watchlist

import com.solnovex.iptv.data.model.MediaItem

private class WatchlistItemContentTypeProvider(
    private val items: List<MediaItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
