/*
 * Draws one cell of a horizontal content row. Each cell is a native ad slot, a ranked card with a
 * large position number behind it, or a plain media card. The class holds the row's data, sizing
 * flags and callbacks, and invoke hands the lazy-list index to the per-index composable. Focus
 * comes from two shared State values, so a cell counts as focused only when its row is the current
 * row and its index equals the focused index.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard
import com.solnovex.iptv.ui.components.NativeAdSlot
import com.solnovex.iptv.ui.theme.rankNumberColor

/**
 * The two State fields are read through .value during composition, so a change to the current row
 * or the focused index recomposes the cells that read them.
 */
internal class ContentRowItemContent(
    private val items: List<MediaItem>,
    private val isNativeAdRow: Boolean,
    private val nativeAds: List<com.google.android.gms.ads.nativead.NativeAd?>,
    private val itemWidth: androidx.compose.ui.unit.Dp,
    private val usePosterCards: Boolean,
    private val onAdMediaViewReady: (Int, com.google.android.gms.ads.nativead.MediaView) -> Unit,
    private val isRanked: Boolean,
    private val cardLogoUrls: Map<String, String>,
    private val isContinueWatching: Boolean,
    private val onItemFocused: (MediaItem, Int) -> Unit,
    private val onItemClick: (MediaItem) -> Unit,
    private val currentIsCurrentRow: State<Boolean>,
    private val currentFocusedIndex: State<Int>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) = ContentRowItemContent(index)

    @Composable
    fun ContentRowItemContent(index: Int) {
        // Read before the ad branch, so the index must be within items even in an ad row, or this
        // throws.
        val item = items[index]
        // Example: if the row is current and the focused index is 2, only cell 2 gets true; in any
        // other row every cell gets false.
        val isFocused = currentIsCurrentRow.value && index == currentFocusedIndex.value
        if (isNativeAdRow) {
            NativeAdSlot(
                ad = nativeAds.getOrNull(index),
                width = itemWidth,
                isLandscape = !usePosterCards,
                isFocused = isFocused,
                onMediaViewReady = { onAdMediaViewReady(index, it) }
            )
        } else {
            if (isRanked) {
                // Poster cards use a 150x160 box with a 90dp card, and landscape cards a 210x140
                // box with a 140dp card, so ranked cells ignore itemWidth.
                val boxWidth = if (usePosterCards) 150.dp else 210.dp
                val boxHeight = if (usePosterCards) 160.dp else 140.dp
                val numWidth = if (usePosterCards) 90.dp else 140.dp
                val fontSize = if (usePosterCards) 80.sp else 100.sp

                // Large rank number at the bottom left, with the card drawn over it on the right
                Box(
                    modifier = Modifier
                        .width(boxWidth)
                        .height(boxHeight),
                    contentAlignment = Alignment.BottomStart
                ) {
                    // The rank is 1-based: index 0 shows "1". The offset moves the number 8dp left
                    // and 20dp down from the bottom-left corner, and the negative letter spacing
                    // pulls multi-digit numbers together.
                    Text(
                        text = (index + 1).toString(),
                        modifier = Modifier
                            .offset(x = (-8).dp, y = 20.dp)
                            .graphicsLayer { rotationZ = 0f },
                        style = TextStyle(
                            color = rankNumberColor,
                            fontSize = fontSize,
                            fontWeight = FontWeight.Black,
                            letterSpacing = (-6).sp
                        )
                    )

                    // This box is declared after the number, so it draws on top of it; the 44dp or
                    // 60dp start padding leaves the number's left part uncovered.
                    Box(
                        modifier = Modifier.padding(start = if (usePosterCards) 44.dp else 60.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The logo is looked up by a "mediaType_id" key, and a missing key gives
                        // null. Progress is always off here, even in a continue-watching row.
                        MediaCard(
                            item = item,
                            width = numWidth,
                            isLandscape = !usePosterCards,
                            logoImageUrl = cardLogoUrls["${item.mediaType}_${item.id}"],
                            showProgress = false,
                            isFocusedOverride = isFocused,
                            onFocused = { onItemFocused(item, index) },
                            onClick = { onItemClick(item) }
                        )
                    }
                }
            } else {
                // Uses the row's itemWidth and shows progress only when the row is a
                // continue-watching row.
                MediaCard(
                    item = item,
                    width = itemWidth,
                    isLandscape = !usePosterCards,
                    logoImageUrl = cardLogoUrls["${item.mediaType}_${item.id}"],
                    showProgress = isContinueWatching,
                    isFocusedOverride = isFocused,
                    onFocused = { onItemFocused(item, index) },
                    onClick = { onItemClick(item) }
                )
            }
        }
    }
}
