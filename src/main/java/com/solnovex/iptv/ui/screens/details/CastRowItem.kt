/*
 * Renders the cast section of the details list from values fixed at construction: the section the
 * screen treats as focused, the selected cast position and the cast list. The composable creates a
 * row scroll state and hands it, with the selected position and the row geometry, to
 * HomeStyleRowAutoScroll. It then draws the title and the row, which uses that same state. A click
 * reports the card's position, not the member, to onCastClick.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Text

import com.solnovex.iptv.data.model.CastMember
import com.solnovex.iptv.ui.focus.solnovexDpadFocusGroup
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.util.Strings

// Cast section of the details list: title plus a horizontally scrolling row of cast cards.
internal class CastRowItem(
    private val focusSectionForUi: FocusSection,
    private val castIndex: Int,
    private val cast: List<CastMember>,
    private val strings: Strings,
    private val contentStartPadding: Dp,
    private val onCastClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope) {
        // The auto-scroll helper and the TvLazyRow must share this one instance; a second state
        // would leave the helper moving a list that is not on screen.
        val castState = rememberTvLazyListState()
        // 90.dp is passed as the card width, and itemSpacing repeats the row's spacedBy(16.dp), so
        // a change to card size or spacing must be made here too.
        HomeStyleRowAutoScroll(
            listState = castState,
            active = focusSectionForUi == FocusSection.CAST,
            focusIndex = castIndex,
            itemCount = cast.size,
            itemWidth = 90.dp,
            itemSpacing = 16.dp
        )
        Column {
            // The start padding matches the row's contentPadding start, so the title lines up with
            // the first card.
            Text(
                text = strings.cast,
                color = Color.White.copy(alpha = 0.9f),
                style = SolnovexSkin.typography.sectionTitle.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.padding(start = contentStartPadding, bottom = 10.dp)
            )
            // The highlight comes from castIndex, not real focus. Keys join member.id and the
            // position, as one actor can play two roles.
            TvLazyRow(
                state = castState,
                modifier = Modifier.solnovexDpadFocusGroup(enableFocusRestorer = false),
                contentPadding = PaddingValues(start = contentStartPadding, end = 120.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                content = {
                    itemsIndexed(
                        items = cast,
                        key = { i, member -> "${member.id}_$i" }
                    ) { i, member ->
                        CastCard(
                            member = member,
                            focused = focusSectionForUi == FocusSection.CAST && i == castIndex,
                            onClick = { onCastClick(i) }
                        )
                    }
                }
            )
        }
    }
}
