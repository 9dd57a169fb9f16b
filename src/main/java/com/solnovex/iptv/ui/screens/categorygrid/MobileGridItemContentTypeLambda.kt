/*
 * Gives every grid index a null content type.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import com.solnovex.iptv.data.model.MediaItem

internal class MobileGridItemContentTypeLambda(
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // The read is discarded; it only throws for an index out of range.
        items[i]
        return null
    }
}
