/*
 * Draws one cell of the mobile VOD grid by looking up the item at the given index. It renders a
 * 140dp portrait MediaCard with focus and progress turned off.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard

private class MobileVodGridItemContent(
    private val items: List<MediaItem>,
    private val onItemClick: (MediaItem) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // This throws if the index is outside items, so the grid's item count must come from this
        // same list.
        val item = items[index]
        MediaCard(
            item = item,
            width = 140.dp,
            isLandscape = false,
            isFocusedOverride = false,
            showProgress = false,
            onFocused = MobileVodGridCardPlaceholder,
            onClick = remember(onItemClick, item) { MobileVodGridItemClick(onItemClick, item) },
        )
    }
}
