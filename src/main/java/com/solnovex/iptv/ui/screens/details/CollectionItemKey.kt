/*
 * Builds lazy-list keys for collection media from the media type name, item id and position, so id
 * 42 at index 3 gives a key ending in _42_3.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

internal object CollectionItemKey : (Int, MediaItem) -> Any {
    override fun invoke(
        index: Int,
        item: MediaItem,
    ): Any = "coll_${item.mediaType.name}_${item.id}_$index"
}

internal object CollectionItemMobileKey : Function2<Int, MediaItem, Any> {
    override fun invoke(
        index: Int,
        m: MediaItem,
    ): Any = "mob_coll_${m.mediaType.name}_${m.id}_$index"
}
