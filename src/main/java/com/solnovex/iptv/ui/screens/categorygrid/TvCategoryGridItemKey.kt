/*
 * Wraps a key function that takes the index and the item into the index-only key lambda that lazy
 * grids expect.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import com.solnovex.iptv.data.model.MediaItem

private class TvCategoryGridItemKey(
    private val key: (Int, MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
