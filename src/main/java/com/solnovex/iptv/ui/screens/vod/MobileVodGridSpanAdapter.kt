/*
 * Adapts a span function that also needs the item into the scope-and-index form the lazy grid
 * calls. It fetches items[index] and passes it along with the scope and index.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.solnovex.iptv.data.model.MediaItem

private class MobileVodGridSpanAdapter(
    private val span: (LazyGridItemSpanScope, Int, MediaItem) -> GridItemSpan,
    private val items: List<MediaItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
