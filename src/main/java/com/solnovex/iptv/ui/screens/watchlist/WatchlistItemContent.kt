/*
 * Draws one watchlist grid cell. It takes the item at the given index, looks up its logo URL in a
 * shared map and renders a media card. Focusing the card writes the index into the shared focus
 * state, and clicking it sends the item's type and id to navigation.
 */
package com.solnovex.iptv.ui.screens.watchlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.ui.components.MediaCard

internal class WatchlistItemContent(
    private val items: List<MediaItem>,
    private val cardWidth: Dp,
    private val usePosterCards: Boolean,
    private val focusedGridIndex: MutableIntState,
    private val onNavigateToDetails: (MediaType, Int) -> Unit,
    private val logoUrls: State<Map<String, String>>
) {
    @Composable
    operator fun invoke(scope: TvLazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException unless index is below items.size, so the grid's item
        // count must match this list.
        val item = items[index]
        // Reading the state here makes the cell recompose whenever the logo map changes.
        val logoMap = logoUrls.value
        // The logo key is the type's string form, an underscore and the id: type string T with id
        // 42 gives "T_42". A missing key yields null. Titles show only when poster cards are off.
        MediaCard(
            item = item,
            width = cardWidth,
            showTitle = !usePosterCards,
            logoImageUrl = logoMap["${item.mediaType}_${item.id}"],
            onFocused = remember(focusedGridIndex, index) {
                FocusGridIndexSetter(
                    index = index,
                    focusedGridIndex = focusedGridIndex,
                )
            },
            onClick = remember(onNavigateToDetails, item) {
                NavigateToDetailsAction(
                    onNavigateToDetails = onNavigateToDetails,
                    item = item
                )
            },
        )
    }
}
