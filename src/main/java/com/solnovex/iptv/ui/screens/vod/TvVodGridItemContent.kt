/*
 * Renders one poster cell of the VOD grid. It derives the cell's row and column from the flat
 * index and reads the shared VodFocusState to decide highlight and fade. Focus is drawn, not
 * owned: MediaCard gets an explicit focused flag with system focus turned off, so the highlight
 * moves only when VodFocusState is changed elsewhere.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard

/** Grid hücresi — kart saydamlığı odaklı satıra olan uzaklığa göre değişir. */
internal class TvVodGridItemContent(
    private val items: List<MediaItem>,
    private val gridColumns: Int,
    private val focusState: VodFocusState,
    private val cardWidth: Dp,
    private val onItemClick: (MediaItem) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // The flat index maps row-major onto gridColumns; with 5 columns, index 12 gives row 2,
        // column 2.
        val row = index / gridColumns
        val col = index % gridColumns
        val isFocused = !focusState.isSidebarFocused &&
            row == focusState.gridRow && col == focusState.gridCol
        // This is positive for rows below the focused row, and zero or negative for that row and
        // the rows above it.
        val distanceFromFocused = row - focusState.gridRow
        val isCurrentRow = row == focusState.gridRow
        // Rows at or above focus stay nearly opaque, while rows below fade to 0.25 one row down
        // and 0.14 further. Sidebar focus is checked first, so it dims every card to 0.45.
        val rowAlpha by androidx.compose.animation.core.animateFloatAsState(
            targetValue = when {
                focusState.isSidebarFocused -> 0.45f
                isFocused -> 1.0f
                distanceFromFocused <= 0 -> 0.92f
                distanceFromFocused == 1 -> 0.25f
                else -> 0.14f
            },
            animationSpec = androidx.compose.animation.core.tween(
                durationMillis = 150,
            ),
            label = "card_alpha",
        )
        androidx.compose.foundation.layout.Box(
            modifier = Modifier.graphicsLayer {
                alpha = rowAlpha
                clip = false
            },
        ) {
            MediaCard(
                item = item,
                width = cardWidth,
                isFocusedOverride = isFocused,
                enableSystemFocus = false,
                onFocused = {},
                onClick = { onItemClick(item) },
            )
        }
    }
}
