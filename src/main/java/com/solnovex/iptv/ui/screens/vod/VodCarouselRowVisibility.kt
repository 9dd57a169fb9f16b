/*
 * Reports the tile ids shown in a lazy row. visibleIndexRange reads the first and last visible
 * item indexes, and each changed range is mapped to ids from the latest tiles.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class VodCarouselRowVisibility {

  suspend fun collectVisibleIndexes(
    rowState: LazyListState,
    onVisible: (List<String>) -> Unit,
    latestTiles: State<List<VodTile>>,
  ) {
    snapshotFlow { visibleIndexRange(rowState) }
      .distinctUntilChanged()
      .collect { (first, last) ->
        val rowTiles = latestTiles.value
        val end = last.coerceAtLeast(first)
        // getOrNull skips indexes past the current tile list, so range 3..5 over four tiles yields
        // one id.
        val ids = (first..end).mapNotNull { rowTiles.getOrNull(it)?.vodId }
        onVisible(ids)
      }
  }

  companion object {
    fun visibleIndexRange(state: LazyListState): Pair<Int, Int> {
      val layout = state.layoutInfo
      // With nothing laid out both ends become 0, so tile 0 is still reported if present.
      val first = layout.visibleItemsInfo.firstOrNull()?.index ?: 0
      val last = layout.visibleItemsInfo.lastOrNull()?.index ?: 0
      return first to last
    }
  }
}
