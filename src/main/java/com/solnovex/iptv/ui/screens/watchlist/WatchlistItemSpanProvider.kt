/*
 * Adapts a span function that takes the scope, index and item into the grid's scope-and-index
 * form. It fetches the item from the list on each call, so the index must be in range.
 */
package com.solnovex.iptv.ui.screens.watchlist

import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope
import com.solnovex.iptv.data.model.MediaItem

private class WatchlistItemSpanProvider(
    private val span: (TvLazyGridItemSpanScope, Int, MediaItem) -> TvGridItemSpan,
    private val items: List<MediaItem>
) : (TvLazyGridItemSpanScope, Int) -> TvGridItemSpan {
    override fun invoke(scope: TvLazyGridItemSpanScope, index: Int): TvGridItemSpan =
        span(scope, index, items[index])
}
