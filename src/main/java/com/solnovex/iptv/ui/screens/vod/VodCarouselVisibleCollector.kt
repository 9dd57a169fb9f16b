/*
 * Reports, through onVisible, the vod ids of the visible carousel tiles plus six look-ahead tiles,
 * with both ends clamped to the latest tile list.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class VodCarouselVisibleCollector(
    private val onVisible: Function1<List<String>, Unit>,
    private val latestTiles: State<List<VodTile>>,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (first) = value
        val (_, last) = value
        val tiles = latestTiles.value
        // Returning here keeps coerceIn from getting an upper bound of -1, which would throw.
        if (tiles.isEmpty()) return@emit

        // Report the visible range plus a look-ahead of 6 tiles.
        val start = first.coerceIn(0, tiles.lastIndex)
        // Example: first 2, last 4 and 8 tiles give end 7 rather than 10, so tiles 2 to 7 are
        // reported.
        val endBefore = (last + 6).coerceIn(start, tiles.lastIndex)
        onVisible(tiles.subList(start, endBefore + 1).map(VodTile::vodId))
    }
}
