/*
 * Draws one poster card in a series category row and fades it by focus state. It is invoked once
 * per index from a lazy list item. It looks up the item and decides whether this card is the
 * focused one in the focused row. It then animates an opacity of 1, 0.85 or 0.5 and applies it
 * through a graphics layer around the card.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard

internal class SeriesCategoryItemContent(
    private val items: List<MediaItem>,
    private val isCurrentRow: Boolean,
    private val focusedItemIndex: Int,
    private val category: Category,
    private val cardWidth: Dp,
    private val onItemClick: (MediaItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, because the list is indexed directly and an out-of-range
        // index throws.
        val item = items[index]
        // A card counts as focused only in the current row, so index 3 with focusedItemIndex 3 in
        // another row stays at 0.5.
        val isFocusedItem = isCurrentRow && index == focusedItemIndex
        // The label carries the category id and index so each card's 150 ms animation can be told
        // apart.
        val cardAlpha by animateFloatAsState(
            targetValue = when {
                isFocusedItem -> 1f
                isCurrentRow  -> 0.85f   // satır odaklı: diğer kartlar hafif azalır
                else          -> 0.5f    // satır odaksız: belirgin solma
            },
            animationSpec = tween(150),
            label = "series_card_alpha_${category.id}_$index",
        )
        // The animated value is read inside the layer block, so fading changes the layer's alpha
        // rather than rebuilding the card.
        Box(modifier = Modifier.graphicsLayer { alpha = cardAlpha }) {
            // Focus comes from the caller through isFocusedOverride, so the card's own onFocused
            // does nothing.
            MediaCard(
                item = item,
                width = cardWidth,
                isLandscape = false,
                showTitle = false,
                isFocusedOverride = isFocusedItem,
                onFocused = {},
                onClick = { onItemClick(item) },
            )
        }
    }
}
