/*
 * Draws one lazy-grid cell from its index: the index becomes a row and column, which is compared
 * with the cursor coordinates. The resulting focus state sets both the card's fade and its
 * highlight.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard

private class TvCategoryGridItemContent(
    private val items: List<MediaItem>,
    private val gridColumns: Int,
    private val backFocused: Boolean,
    private val gridRow: Int,
    private val gridCol: Int,
    private val cardWidth: Dp,
    private val isLandscape: Boolean,
    private val onItemClick: (MediaItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Row-major mapping, so gridColumns must be positive; with 5 columns, index 12 gives row
        // 2, column 2.
        val row = index / gridColumns
        val col = index % gridColumns
        // While back is focused, no card counts as the cursor.
        val isCursor = !backFocused && row == gridRow && col == gridCol
        
        val cardAlpha by animateFloatAsState(
            targetValue = if (backFocused) 0.6f else if (isCursor) 1f else 0.75f,
            animationSpec = tween(150),
            label = "category_grid_alpha"
        )
        
        Box(
            modifier = Modifier.graphicsLayer { 
                alpha = cardAlpha
            }
        ) {
            // The highlight follows the computed cursor through isFocusedOverride, and onFocused
            // does nothing here.
            MediaCard(
                item = item,
                width = cardWidth,
                isLandscape = isLandscape,
                isFocusedOverride = isCursor,
                onFocused = {},
                onClick = { onItemClick(item) },
            )
        }
    }
}
