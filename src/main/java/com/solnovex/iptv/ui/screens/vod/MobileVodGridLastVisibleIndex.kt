/*
 * Reads the grid's current layout and returns the last visible item's index paired with the total
 * item count.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.grid.LazyGridState

private class MobileVodGridLastVisibleIndex(
    private val gridState: LazyGridState,
) : () -> Pair<Int, Int> {
    override fun invoke(): Pair<Int, Int> {
        val layoutInfo = gridState.layoutInfo
        // With no visible items, the index falls back to 0.
        val lastIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        return lastIndex to layoutInfo.totalItemsCount
    }
}
