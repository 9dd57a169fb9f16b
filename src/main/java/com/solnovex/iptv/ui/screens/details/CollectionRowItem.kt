/*
 * Renders a titled horizontal row of collection items, with a heading above a TvLazyRow whose
 * entries come from CollectionRowContent. One lazy-list state is shared by the row and
 * HomeStyleRowAutoScroll. The auto-scroll helper gets the focused index, the item count and the
 * card geometry, and is active only while the COLLECTION section holds focus. usePosterCards picks
 * the geometry: 126dp items with 140dp end padding, otherwise 180dp items with 210dp end padding.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.focus.solnovexDpadFocusGroup
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.util.Strings

@Composable
internal fun CollectionRowItem(
    collectionIndex: Int,
    focusSectionForUi: FocusSection,
    collectionItems: List<MediaItem>,
    collectionName: String?,
    strings: Strings,
    contentStartPadding: Dp,
    usePosterCards: Boolean,
    onCollectionItemClick: (Int) -> Unit,
) {
    // Remembered across recompositions and passed both to the auto-scroll helper and to the
    // TvLazyRow, so both work on the same scroll position.
    val collectionRowState = rememberTvLazyListState()

    HomeStyleRowAutoScroll(
        collectionRowState,
        active = (focusSectionForUi == FocusSection.COLLECTION),
        focusIndex = collectionIndex,
        itemCount = collectionItems.size,
        itemWidth = if (usePosterCards) 126.dp else 180.dp,
        itemSpacing = 14.dp
    )

    Column {
        Text(
            text = collectionName ?: strings.moreLikeThis,
            style = SolnovexSkin.typography.sectionTitle.copy(fontWeight = FontWeight.Bold, fontSize = 14.sp),
            color = Color.White.copy(alpha = 0.9f),
            modifier = Modifier.padding(start = contentStartPadding, bottom = 10.dp)
        )
        TvLazyRow(
            modifier = Modifier.solnovexDpadFocusGroup(enableFocusRestorer = false),
            state = collectionRowState,
            contentPadding = PaddingValues(
                start = contentStartPadding,
                end = if (usePosterCards) 140.dp else 210.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            content = remember(
                collectionItems,
                usePosterCards,
                focusSectionForUi,
                collectionIndex,
                onCollectionItemClick
            ) {
                CollectionRowContent(
                    collectionItems,
                    usePosterCards,
                    focusSectionForUi,
                    collectionIndex,
                    onCollectionItemClick
                )
            }
        )
    }
}
