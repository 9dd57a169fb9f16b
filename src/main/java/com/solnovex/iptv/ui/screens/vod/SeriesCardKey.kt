/*
 * Builds a row key from category id, position and item id; for example, category 7, index 2 and
 * item 42 give "7-2-42".
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem

private class SeriesCardKey(
    private val category: Category,
) : (Int, MediaItem) -> Any {
    override fun invoke(index: Int, item: MediaItem): Any = "${category.id}-$index-${item.id}"
}
