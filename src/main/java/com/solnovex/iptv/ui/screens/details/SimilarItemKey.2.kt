package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

/**
 * Example: type name X, id 42, index 3 gives "mob_sim_X_42_3"; the prefix differs from collection
 * keys.
 */
internal object SimilarItemKey : Function2<Int, MediaItem, Any> {
    override fun invoke(
        index: Int,
        m: MediaItem,
    ): Any = "mob_sim_${m.mediaType.name}_${m.id}_$index"
}
