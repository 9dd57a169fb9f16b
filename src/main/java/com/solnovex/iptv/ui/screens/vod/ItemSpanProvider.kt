/*
 * Turns a per-tile span function into one that takes a grid index, as a lazy grid's span callback
 * does.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemSpanProvider(
    private val span: LazyGridItemSpanScope.(VodTile) -> GridItemSpan,
    private val items: List<VodTile>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The tile is read from items, so the index must lie within that list.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
