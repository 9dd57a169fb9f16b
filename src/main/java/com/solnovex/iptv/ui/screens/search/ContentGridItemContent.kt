/*
 * Renders one cell of a lazy media grid: it looks up the item by index, swaps in a display title
 * and subtitle built from the item and the current localized strings, and draws it as a media
 * card. Clicks reach the callback through handler objects that are remembered per callback and
 * item. On touch devices a clickable modifier adds a second path to the same callback.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard
import com.solnovex.iptv.util.LocalStrings

internal class ContentGridItemContent(
    private val items: List<MediaItem>,
    private val itemWidth: Dp,
    private val usePosterCards: Boolean,
    private val onItemClick: (MediaItem) -> Unit,
    private val isTouchDevice: Boolean,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The grid supplies the index, and it must fall within items or this lookup throws.
        val item = items[index]
        // Only the copy carries the built text, so the item handed to the click callback keeps its
        // original title and subtitle.
        val displayItem = item.copy(
            title = buildCardTitle(item),
            subtitle = buildCardSubtitle(item, LocalStrings.current),
        )
        // Poster cards are portrait, so turning them off gives landscape cards.
        MediaCard(
            item = displayItem,
            width = itemWidth,
            isLandscape = !usePosterCards,
            showTitle = true,
            titleMaxLines = 2,
            subtitleMaxLines = 1,
            showProgress = false,
            onFocused = ContentGridNoOpClick,
            onClick = remember(onItemClick, item) { ContentGridCardClick(onItemClick, item) },
            modifier = if (isTouchDevice) Modifier.clickable(onClick = remember(onItemClick, item) { ContentGridTouchClick(onItemClick, item) }) else Modifier,
        )
    }
}
