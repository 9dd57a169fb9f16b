package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

// Stable row key: media type, id and position in the list.
internal val SimilarItemKey: ((Int, MediaItem) -> Any)? = { index, item ->
    "${item.mediaType.name}_${item.id}_$index"
}

/**
 * Example: type name X, id 42, index 3 gives "mob_sim_X_42_3"; the prefix differs from collection
 * keys.
 */
internal object SimilarItemMobileKey : Function2<Int, MediaItem, Any> {
    override fun invoke(
        index: Int,
        m: MediaItem,
    ): Any = "mob_sim_${m.mediaType.name}_${m.id}_$index"
}
