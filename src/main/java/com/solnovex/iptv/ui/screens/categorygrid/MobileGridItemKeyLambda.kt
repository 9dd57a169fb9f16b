/*
 * Adapts an index-and-item key function to the grid's index-only key callback.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import com.solnovex.iptv.data.model.MediaItem

internal class MobileGridItemKeyLambda(
    private val key: (Int, MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any {
    override fun invoke(i: Int) = key(i, items[i])
}
