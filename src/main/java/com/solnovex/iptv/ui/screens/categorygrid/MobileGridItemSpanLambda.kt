/*
 * Adapts an item-aware span function to the grid's per-index span callback.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.solnovex.iptv.data.model.MediaItem

/** Öge başına span: indeksteki ögeyle `span` çağrılır. */
internal class MobileGridItemSpanLambda(
    private val span: (LazyGridItemSpanScope, Int, MediaItem) -> GridItemSpan,
    private val items: List<MediaItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The item comes from the captured list by index, so an index beyond the list throws instead
     * of falling back.
     */
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan =
        span(scope, i, items[i])
}
