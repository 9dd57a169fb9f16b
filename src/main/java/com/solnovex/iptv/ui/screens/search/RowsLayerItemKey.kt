/*
 * Keys row items by media type and id and ignores the index.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaItem

internal object RowsLayerItemKey : Function2<Int, MediaItem, Any> {
    override fun invoke(index: Int, item: MediaItem): Any = "${item.mediaType}_${item.id}"
}
