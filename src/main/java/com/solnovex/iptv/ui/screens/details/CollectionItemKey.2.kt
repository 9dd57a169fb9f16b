package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

/**
 * Example: type name X, id 42, index 3 gives "mob_coll_X_42_3"; the index keeps repeated ids
 * unique.
 */
internal object CollectionItemKey : Function2<Int, MediaItem, Any> {
    override fun invoke(
        index: Int,
        m: MediaItem,
    ): Any = "mob_coll_${m.mediaType.name}_${m.id}_$index"
}
