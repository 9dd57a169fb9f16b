/*
 * Watches the lazy grid's layout and passes each new pair of first and last visible indices to a
 * VisibleIndexCollector, which requests enrichment for those ids. collectVisibleIndices suspends
 * while it collects and does not return on its own, so the caller runs it in a coroutine that ends
 * the collection when cancelled.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class VisibleIndexTracker(
    private val gridState: LazyGridState,
    private val viewModel: VodViewModel,
    private val latestGridIds: State<List<String>>,
) {

    suspend fun collectVisibleIndices() {
        snapshotFlow {
            visibleIndexRange(gridState)
        }
            .distinctUntilChanged()
            .collect(VisibleIndexCollector(viewModel, latestGridIds))
    }

    companion object {
        private fun visibleIndexRange(state: LazyGridState): Pair<Int, Int> {
            val visible = state.layoutInfo.visibleItemsInfo
            // With no visible items the pair is (0, 0).
            return (visible.firstOrNull()?.index ?: 0) to (visible.lastOrNull()?.index ?: 0)
        }
    }
}
