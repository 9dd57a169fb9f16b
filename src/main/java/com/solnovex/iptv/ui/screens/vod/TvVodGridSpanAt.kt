/*
 * Adapts an item-aware span function to the grid's index-only span callback by looking up the item
 * at that index.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.solnovex.iptv.data.model.MediaItem

private class TvVodGridSpanAt(
    private val span: (LazyGridItemSpanScope, Int, MediaItem) -> GridItemSpan,
    private val items: List<MediaItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope, index and item go through unchanged, and an index outside items throws because
     * the list is read directly.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        val item = items[index]
        return span(scope, index, item)
    }
}
