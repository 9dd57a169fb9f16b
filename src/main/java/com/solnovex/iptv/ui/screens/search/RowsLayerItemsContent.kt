/*
 * Fills a lazy column with one CategoryRowItem per category, passing along the focus, position,
 * sizing and card options captured when the object is built.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem

/**
 * All parameters are read-only vals, so the rows only see changed focus or sizes once a new
 * instance is built.
 */
internal class RowsLayerItemsContent(
    private val categories: List<Category>,
    private val isFocused: Boolean,
    private val currentRowIndex: Int,
    private val rowHeight: Float,
    private val currentItemIndex: Int,
    private val itemWidth: Float,
    private val usePosterCards: Boolean,
    private val cardLogoUrls: Map<String, String>,
    private val onItemClick: (MediaItem) -> Unit,
    private val isTouchDevice: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Each row is keyed by RowsLayerCategoryKey over the same list and gets its index;
        // rowHeight and itemWidth are stored as plain floats and turned into dp here.
        lazyColumn.items(
            count = categories.size,
            key = RowsLayerCategoryKey(categories),
            itemContent = { index ->
                CategoryRowItem(
                    categories,
                    index,
                    isFocused,
                    currentRowIndex,
                    rowHeight.dp,
                    currentItemIndex,
                    itemWidth.dp,
                    usePosterCards,
                    cardLogoUrls,
                    onItemClick,
                    isTouchDevice,
                )
            },
        )
    }
}
