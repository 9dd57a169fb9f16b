/*
 * Scrolls the current category row so the current item shows, jumping when it is off screen and
 * animating when it is on screen but not first.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category

internal suspend fun scrollRowToItem(isCurrentRow: Boolean, currentItemIndex: Int, category: Category, rowState: androidx.compose.foundation.lazy.LazyListState) {
    if (!isCurrentRow) return

    // Clamps to the last item; for example, index 7 in a 5-item row becomes 4, and an empty row
    // gives 0.
    val targetIndex = currentItemIndex.coerceIn(0, (category.items.size - 1).coerceAtLeast(0))
    val firstVisibleIndex = rowState.firstVisibleItemIndex
    // With no visible items, the last index falls back to the first.
    val lastVisibleIndex = rowState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: firstVisibleIndex

    when {
        targetIndex < firstVisibleIndex || targetIndex > lastVisibleIndex ->
            rowState.scrollToItem(targetIndex)
        targetIndex == firstVisibleIndex -> Unit
        else -> rowState.animateScrollToItem(targetIndex)
    }
}
