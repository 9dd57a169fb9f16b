package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

/**
 * Every index gets a null content type, so all cards share one type.
 */
internal class SimilarItemContentTypeLambda(
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    // No content type is used; the item is still read at the given index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
