/*
 * Takes the first and last visible grid indices and asks the view model to enrich ids across that
 * range plus twelve more, clamped to the current id list.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleIndexCollector(
    private val viewModel: VodViewModel,
    private val latestGridIds: State<List<String>>,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (first) = value
        val (_, last) = value
        val ids = latestGridIds.value
        // An empty list would make lastIndex -1, and coerceIn would throw.
        if (ids.isEmpty()) return@emit

        // Enrich the visible range plus a look-ahead of 12 items.
        val start = first.coerceIn(0, ids.lastIndex)
        // Example: first 5, last 10 and 30 ids give start 5 and end 22, so the sublist holds 18
        // ids.
        val end = (last + 12).coerceIn(start, ids.lastIndex)
        viewModel.enrichVodIds(ids.subList(start, end + 1).filterNotNull())
    }
}
