/*
 * Draws one lazy-grid cell by taking the item at the given index from the captured list and
 * showing it as a media card with the captured width and orientation.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard

/**
 * Mobil ızgara hücresi: indeksteki ögeyi `MediaCard` ile çizer.
 */
internal class MobileGridItemContent(
    private val items: List<MediaItem>,
    private val cardWidth: Dp,
    private val isLandscape: Boolean,
    private val onItemClick: (MediaItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Indexing throws when the index is outside the list, so the grid's item count must match
        // this list.
        val item = items[index]
        MediaCard(
            item = item,
            width = cardWidth,
            isLandscape = isLandscape,
            onClick = { onItemClick(item) },
        )
    }
}
