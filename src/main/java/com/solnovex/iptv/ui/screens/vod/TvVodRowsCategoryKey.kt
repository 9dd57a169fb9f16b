/*
 * Keys each category row by its id, so a row's lazy-list identity follows its category rather than
 * its position.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.Category

/** Stable category id keys. */
internal class TvVodRowsCategoryKey(
    private val categories: List<Category>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = categories[index].id
}
