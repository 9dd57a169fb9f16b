package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

/**
 * Content-type provider for the similar row; index must lie within items.
 */
internal class SimilarItemsContentType(
    private val items: List<MediaItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Only bounds-checks the index; every item shares the null content type.
        items[index]
        return null
    }
}
