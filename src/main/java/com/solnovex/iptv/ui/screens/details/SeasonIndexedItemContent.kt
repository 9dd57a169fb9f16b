/*
 * Draws one season button from an item index: items[index] gives the season number, selection
 * compares it with currentSeason, and focus holds only while the seasons section is focused and
 * the index equals seasonFocusIndex's value.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solnovex.iptv.data.model.Episode

internal class SeasonIndexedItemContent(
    private val items: List<Int>,
    private val seasonProgress: Map<Int, Pair<Int, Int>>,
    private val currentSeason: Int,
    private val episodes: List<Episode>,
    private val focusSectionForUi: FocusSection,
    private val onSeasonClick: (Int) -> Unit,
    private val seasonFocusIndex: State<Int>
) : @Composable (TvLazyListItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope, index: Int) {
        val season = items[index]
        val baseProgress = seasonProgress[season]
        // Episodes of the current season give live counts over the map: 3 watched of 10 shows 3/10
        // even if the map holds 1/10; other seasons use the map, else 0.
        val currentSeasonProgress =
            if (season == currentSeason && episodes.isNotEmpty()) {
                episodes.count { ep -> ep.isWatched } to episodes.size
            } else {
                null
            }
        SeasonButton(
            seasonNumber = season,
            isSelected = season == currentSeason,
            isFocused = focusSectionForUi == FocusSection.SEASONS &&
                index == SeasonsRowItem.selectedSeasonIndex(seasonFocusIndex),
            watchedCount = currentSeasonProgress?.first ?: baseProgress?.first ?: 0,
            totalCount = currentSeasonProgress?.second ?: baseProgress?.second ?: 0,
            onClick = remember(onSeasonClick, index) { SeasonClickAction(onSeasonClick, index) }
        )
    }
}
