/*
 * Fills a horizontal lazy list with one card per item of a category, as a function object that
 * runs against a LazyListScope. Each item gets a stable key built from its media type and id, and
 * the same key string looks up its logo URL in cardLogoUrls. Ranked rows draw a large position
 * number behind a fixed-size card. Other rows use the caller's card width and show progress only
 * for continue-watching rows.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.MediaCard
import com.solnovex.iptv.ui.theme.rankNumberColor

internal class CategoryRowContent(
    private val category: Category,
    private val isRanked: Boolean,
    private val cardLogoUrls: Map<String, String>,
    private val mobileItemWidth: Dp,
    private val usePosterCards: Boolean,
    private val isContinueWatching: Boolean,
    private val onItemClick: (MediaItem) -> Unit,
    private val onItemLongClick: ((MediaItem, Boolean) -> Unit)?
) : (LazyListScope) -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        val items = category.items
        // The key must be unique within the row, since Compose lazy lists reject duplicate keys.
        // Two items with the same mediaType and id would break the list.
        lazyRow.itemsIndexed(
            items = items,
            key = { _, item -> "${item.mediaType}_${item.id}" },
            contentType = { _, item -> item.mediaType.name + "_mobile_card" }
        ) { index, item ->
            val logoUrl = cardLogoUrls["${item.mediaType}_${item.id}"]
            val onClick: () -> Unit = { onItemClick(item) }
            // The long-press handler stays null when no callback is given. Otherwise it passes the
            // row's isContinueWatching flag along with the item.
            val onLongClick: (() -> Unit)? = onItemLongClick?.let { cb -> { cb(item, isContinueWatching) } }
            
            if (isRanked) {
                // Ranked rows: large rank number behind a fixed-width card
                Box(
                    modifier = Modifier.width(160.dp).height(110.dp),
                    contentAlignment = Alignment.BottomStart
                ) {
                    // The rank is shown 1-based, so the item at index 0 shows "1".
                    Text(
                        text = "${index + 1}",
                        style = TextStyle(color = rankNumberColor, fontSize = 72.sp, fontWeight = FontWeight.Black, letterSpacing = (-4).sp),
                        modifier = Modifier
                            .offset(x = (-6).dp, y = 14.dp)
                            .graphicsLayer { }
                    )
                    // The 44dp start inset plus the 110dp card takes 154dp of the 160dp box. The
                    // card sits to the right of the number's left edge, so the two overlap.
                    Box(modifier = Modifier.padding(start = 44.dp), contentAlignment = Alignment.TopStart) {
                        MediaCard(
                            item = item, width = 110.dp, isFocusedOverride = false, showTitle = !usePosterCards,
                            logoImageUrl = logoUrl, showProgress = false, onFocused = { }, onClick = onClick,
                            onLongClick = onLongClick
                        )
                    }
                }
            } else {
                // Unranked cards take their width from mobileItemWidth. Progress is shown only in
                // continue-watching rows.
                MediaCard(
                    item = item, width = mobileItemWidth, isFocusedOverride = false, showTitle = !usePosterCards,
                    logoImageUrl = logoUrl, showProgress = isContinueWatching, onFocused = { },
                    onClick = onClick, onLongClick = onLongClick
                )
            }
        }
    }
}
