/*
 * Gives every collection slot a null content type after looking up its item.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

internal class IndexedItemContentType(
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
