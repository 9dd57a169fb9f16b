/*
 * Builds a grid key from media type and id, so equal ids of different types stay distinct.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaItem

internal class ContentGridItemKey(
    private val items: List<MediaItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = "${items[index].mediaType}_${items[index].id}"
}
