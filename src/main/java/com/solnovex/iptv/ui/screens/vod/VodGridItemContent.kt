/*
 * Renders one lazy grid cell. It takes the tile at the given index and draws it as a wide, list or
 * poster tile according to the layout mode. A tile shows its opening state when its vod id equals
 * openingId. Its click action is a remembered wrapper that calls open with that tile.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class VodGridItemContent(
    private val items: List<VodTile>,
    private val layoutMode: VodLayout,
    private val open: Function1<VodTile, Unit>,
    private val tablet: Boolean,
    private val configState: State<VodBrowseConfig>,
    private val openingId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int):Unit = run {
        val tile = items[index]
        // Any layout other than WIDE and LIST gets the poster tile.
        when (layoutMode) {
            VodLayout.WIDE ->
                VodWideTile(
                    tile = tile,
                    config = configState.value,
                    isOpening = openingId.value == tile.vodId,
                    onOpen = remember(open, tile) { OpenWideTileAction(open, tile) },
                )
            VodLayout.LIST ->
                VodListTile(
                    tile = tile,
                    config = configState.value,
                    tablet = tablet,
                    isOpening = openingId.value == tile.vodId,
                    onOpen = remember(open, tile) { OpenListTileAction(open, tile) },
                )
            else ->
                VodPosterTile(
                    tile = tile,
                    config = configState.value,
                    modifier = Modifier.fillMaxWidth(),
                    isOpening = openingId.value == tile.vodId,
                    2,
                    onOpen = remember(open, tile) { OpenPosterTileAction(open, tile) },
                )
        }
    }
}
