/*
 * Renders one category row of the series layout and passes row focus and the selected column from
 * VodFocusState down to SeriesCategoryRow. Only the row whose index equals gridRow, and only while
 * the grid has focus, gets a selected column; all other rows receive -1.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem

internal class TvVodRowsItemContent(
    private val categories: List<Category>,
    private val cardWidth: Dp,
    private val startPadding: Dp,
    private val isGridFocused: Boolean,
    private val focusState: VodFocusState,
    private val onItemClick: (MediaItem) -> Unit,
    private val onItemFocused: (MediaItem, Int, Int) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val category = categories[index]
        val isRowFocused = isGridFocused && index == focusState.gridRow
        val selectedCol = if (isGridFocused && index == focusState.gridRow) {
            focusState.gridCol
        } else {
            -1
        }
        // Binds the row index into the per-card callback so SeriesCategoryRow reports only the
        // item and column. It is remembered, so the lambda is rebuilt only when the callback or
        // the index changes.
        val onItemFocusedInRow = remember(onItemFocused, index) {
            { item: MediaItem, col: Int ->
                onItemFocused(item, index, col)
            }
        }
        SeriesCategoryRow(
            category = category,
            cardWidth = cardWidth,
            startPadding = startPadding,
            isFocused = isRowFocused,
            selectedCardIndex = selectedCol,
            onItemClick = onItemClick,
            onItemFocused = onItemFocusedInRow,
        )
    }
}
