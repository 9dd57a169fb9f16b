/*
 * Renders a horizontal TV row of episode cards and scrolls it toward the selected episode while
 * the episodes section has focus. The card width and 16 dp gap used for layout are also handed to
 * HomeStyleRowAutoScroll, together with the shared list state. Clicks report the episode's
 * position in the list.
 */
package com.solnovex.iptv.ui.screens.details

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import com.solnovex.iptv.data.model.Episode
import com.solnovex.iptv.ui.focus.solnovexDpadFocusGroup

@Composable
internal fun TvLazyListItemScope.EpisodeRowItem(
    configuration: Configuration,
    focusSectionForUi: FocusSection,
    episodeIndex: Int,
    episodes: List<Episode>,
    contentStartPadding: Dp,
    blurUnwatched: Boolean,
    onEpisodeClick: (Int) -> Unit
) {
    // Narrower screens get narrower cards: a 1280 dp wide screen gives 300 dp cards, a 1920 dp one
    // gives 320 dp.
    val cardWidth = (if (configuration.screenWidthDp < 1400) 300 else 320).dp
    // This one state is passed to both the auto-scroll helper and the row, so both act on the same
    // scroll position.
    val sectionListState = rememberTvLazyListState()
    HomeStyleRowAutoScroll(
        sectionListState,
        focusSectionForUi == FocusSection.EPISODES,
        episodeIndex,
        episodes.size,
        cardWidth,
        16.dp
    )
    // Item content reads the latest focus state without recreating the row content.
    val latestFocusSection = rememberUpdatedState(focusSectionForUi)
    val latestSelectedIndex = rememberUpdatedState(episodeIndex)

    // The 520 dp end padding lets the row scroll past its last card, so the last cards can move
    // away from the right edge.
    TvLazyRow(
        modifier = Modifier.solnovexDpadFocusGroup(false),
        state = sectionListState,
        contentPadding = PaddingValues(start = contentStartPadding, end = 520.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The index is part of the key, so repeated episode numbers still give unique keys.
        itemsIndexed(
            items = episodes,
            key = { index, episode -> "${episode.episodeNumber}_${index}" }
        ) { index, episode ->
            val isFocused = latestFocusSection.value == FocusSection.EPISODES && index == latestSelectedIndex.value
            EpisodeCard(episode, isFocused, blurUnwatched) { onEpisodeClick(index) }
        }
    }
}
