package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

/**
 * The index keeps keys unique even if one media id appears twice.
 */
internal object CollectionItemKey : (Int, MediaItem) -> Any {
    override fun invoke(
        index: Int,
        item: MediaItem,
    ): Any = "coll_${item.mediaType.name}_${item.id}_$index"
}
