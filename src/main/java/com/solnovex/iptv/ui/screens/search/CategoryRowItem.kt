/*
 * Draws one category row of a focus-driven grid: a title, then a horizontal list of media cards.
 * The caller owns the cursor (currentRowIndex, currentItemIndex), and the row reacts to it. Rows
 * below the cursor are dimmed, the title brightens when its row is active, and the row scrolls its
 * own list so the selected card stays visible. Each card's title and subtitle are rebuilt before
 * the item is passed to MediaCard.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.util.LocalStrings

/** Content of a single category row in the LazyColumn. */
@Composable
internal fun CategoryRowItem(
    categories: List<Category>,
    index: Int,
    isFocused: Boolean,
    currentRowIndex: Int,
    rowHeight: Dp,
    currentItemIndex: Int,
    itemWidth: Dp,
    usePosterCards: Boolean,
    cardLogoUrls: Map<String, String>,
    onItemClick: (MediaItem) -> Unit,
    isTouchDevice: Boolean
) {
    // categories[index] throws if index is out of range, so the caller must pass a valid index.
    val category = categories[index]
    // A row counts as active only when the grid has focus and this is the cursor row. When focus
    // is elsewhere, no row is active and none is dimmed.
    val isRowActive = isFocused && index == currentRowIndex

    // Rows below the active one are dimmed
    val rowAlpha by
            animateFloatAsState(
                    targetValue = if (isFocused && index > currentRowIndex) 0.3f else 1f,
                    animationSpec = tween(250),
                    label = "rowAlpha"
            )

    // The fixed rowHeight with clipToBounds cuts off anything taller than the row instead of
    // letting it overlap the next row. The alpha set in graphicsLayer fades the whole row as one
    // layer.
    Box(
            modifier =
                    Modifier.fillMaxWidth()
                            .height(rowHeight)
                            .clipToBounds()
                            .graphicsLayer { alpha = rowAlpha },
            contentAlignment = Alignment.TopStart
    ) {
        Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            Text(
                    text = category.title,
                    style = SolnovexSkin.typography.sectionTitle.copy(fontSize = 15.sp),
                    color = Color.White.copy(alpha = if (isRowActive) 0.9f else 0.5f),
                    modifier = Modifier.padding(start = 8.dp, top = 4.dp, bottom = 8.dp)
            )

            // Each row keeps its own scroll position.
            val rowListState = rememberLazyListState()
            // Keep the selected card of the active row in view
            LaunchedEffect(isRowActive, currentItemIndex) {
                // The range check skips scrolling when the cursor index is past this row's end.
                // For example, moving from a 10-item row to a 3-item row with currentItemIndex 7
                // leaves this row unscrolled. An empty row never scrolls.
                if (isRowActive && currentItemIndex in category.items.indices) {
                    rowListState.animateScrollToItem(currentItemIndex)
                }
            }

            // The end padding of one card width plus 30dp gives extra scroll room past the last
            // card.
            LazyRow(
                    state = rowListState,
                    contentPadding = PaddingValues(start = 8.dp, end = itemWidth + 30.dp, top = 12.dp, bottom = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // The key includes the index, so two items with the same mediaType and id in one
                // row still get distinct keys.
                itemsIndexed(
                        category.items,
                        key = { itemIndex, item -> "${item.mediaType}_${item.id}_$itemIndex" }
                ) { itemIndex, item ->
                    val isSelected = isRowActive && itemIndex == currentItemIndex
                    val displayTitle = buildCardTitle(item)
                    val displaySubtitle = buildCardSubtitle(item, LocalStrings.current)

                    // The card receives a copy with the rebuilt title and subtitle, but clicks
                    // pass the original item. The logo is looked up by mediaType and id only.
                    // Selection comes from isFocusedOverride with system focus off, and touch
                    // devices get an extra clickable that also calls onItemClick.
                    MediaCard(
                            item = item.copy(title = displayTitle, subtitle = displaySubtitle),
                            width = itemWidth,
                            isLandscape = !usePosterCards,
                            logoImageUrl = cardLogoUrls["${item.mediaType}_${item.id}"],
                            showProgress = false,
                            titleMaxLines = 2,
                            subtitleMaxLines = 1,
                            isFocusedOverride = isSelected,
                            enableSystemFocus = false,
                            onFocused = {},
                            onClick = { onItemClick(item) },
                            modifier = if (isTouchDevice) Modifier.clickable { onItemClick(item) } else Modifier
                    )
                }
            }
        }
    }
}
