/*
 * Fills the seasons lazy row with one item per entry of seasonItems, keyed by season number; each
 * item's key, content type and button come from small adapter classes fed the same list, so the
 * list's order defines item positions.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.solnovex.iptv.data.model.Episode

internal class SeasonRowContent(
    private val seasonItems: List<Int>,
    private val seasonProgress: Map<Int, Pair<Int, Int>>,
    private val currentSeason: Int,
    private val episodes: List<Episode>,
    private val focusSectionForUi: FocusSection,
    private val onSeasonClick: (Int) -> Unit,
    private val seasonFocusIndex: State<Int>
) : (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        scope.items(
            count = seasonItems.size,
            key = SeasonIndexedKey(SeasonItemKey, seasonItems),
            contentType = SeasonIndexedContentType(seasonItems),
            itemContent = { index -> SeasonIndexedItemContent(
                items = seasonItems,
                seasonProgress = seasonProgress,
                currentSeason = currentSeason,
                episodes = episodes,
                focusSectionForUi = focusSectionForUi,
                onSeasonClick = onSeasonClick,
                seasonFocusIndex = seasonFocusIndex
            ).invoke(this, index) }
        )
    }
}
