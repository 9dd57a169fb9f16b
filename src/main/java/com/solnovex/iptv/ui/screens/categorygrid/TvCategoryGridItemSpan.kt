/*
 * Wraps a span function that receives the span scope, the index and the item into the two-argument
 * form that lazy grids use. It looks the item up in the captured list.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import androidx.compose.foundation.lazy.grid.GridItemSpan

import com.solnovex.iptv.data.model.MediaItem

private class TvCategoryGridItemSpan(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int, MediaItem) -> GridItemSpan,
    private val items: List<MediaItem>,
) : (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, index, items[index])
    }
}
