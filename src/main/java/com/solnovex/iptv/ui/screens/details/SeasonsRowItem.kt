/*
 * Draws the details screen's horizontal seasons row inside an outer lazy list item. It derives the
 * season numbers, passes the row state, whether seasons are focused, seasonIndex and the item
 * count to an auto-scroll helper, and turns focus section plus seasonIndex into a State that
 * season buttons read to decide which one shows focus. The row's content builder is remembered on
 * every input it captures, so it is rebuilt only when one of them changes.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.rememberTvLazyListState

import com.solnovex.iptv.data.model.Episode
import com.solnovex.iptv.ui.focus.solnovexDpadFocusGroup

internal class SeasonsRowItem(
    private val totalSeasons: Int,
    private val focusSectionForUi: FocusSection,
    private val seasonIndex: Int,
    private val contentStartPadding: Dp,
    private val seasonProgress: Map<Int, Pair<Int, Int>>,
    private val currentSeason: Int,
    private val episodes: List<Episode>,
    private val onSeasonClick: (Int) -> Unit
) : @Composable (TvLazyListItemScope) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope) {
        // Scroll state shared by the auto-scroll helper and the TvLazyRow below.
        val seasonRowState = rememberTvLazyListState()
        // The seasons the progress map knows (specials and gaps as they are), else 1..totalSeasons.
        val seasonItems = remember(totalSeasons, seasonProgress) { seasonNumbers(totalSeasons, seasonProgress) }
        HomeStyleRowAutoScroll(
            seasonRowState,
            focusSectionForUi == FocusSection.SEASONS,
            seasonIndex,
            seasonItems.size,
            128.dp,
            8.dp
        )

        // Value is seasonIndex while seasons are focused, else -1, which matches no item index so
        // no button looks focused; keyed on both inputs, a new State is made when either changes.
        val seasonFocusIndex = remember(focusSectionForUi, seasonIndex) {
            derivedStateOf(
                SeasonFocusIndexProvider(
                    focusSectionForUi = focusSectionForUi,
                    seasonIndex = seasonIndex
                )
            )
        }

        TvLazyRow(
            modifier = Modifier.solnovexDpadFocusGroup(false),
            state = seasonRowState,
            contentPadding = PaddingValues(
                start = contentStartPadding,
                end = 150.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = remember(
                seasonItems,
                seasonProgress,
                currentSeason,
                episodes,
                focusSectionForUi,
                seasonFocusIndex,
                onSeasonClick
            ) {
                SeasonRowContent(
                    seasonItems = seasonItems,
                    seasonProgress = seasonProgress,
                    currentSeason = currentSeason,
                    episodes = episodes,
                    focusSectionForUi = focusSectionForUi,
                    onSeasonClick = onSeasonClick,
                    seasonFocusIndex = seasonFocusIndex
                )
            }
        )
    }

    companion object {
        /**
         * Read inside each item's composition, so items observe the derived focus index.
         */
        fun selectedSeasonIndex(seasonFocusIndex: State<Int>): Int = seasonFocusIndex.value
    }
}
