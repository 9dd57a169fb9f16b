/*
 * Gives every grid index the same content type, so Compose can reuse card compositions across
 * items.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import com.solnovex.iptv.data.model.MediaItem

private class TvCategoryGridItemContentType(
    private val items: List<MediaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        return "category_grid_card"
    }
}
