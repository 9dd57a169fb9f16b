/*
 * Renders one carousel slot in a lazy row. It casts the item at the index to VodTile and draws it
 * as a poster of width cardWidth, flagged when its vodId equals openingId. Clicks pass that tile
 * to onOpen.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class VodCarouselRowItemContent(
    private val items: List<Any?>,
    private val config: VodBrowseConfig,
    private val cardWidth: Dp,
    private val openingId: String?,
    private val onOpen: (VodTile) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any item here that is not a VodTile throws ClassCastException.
        val tile = items[index] as VodTile
        VodPosterTile(
            tile,
            config,
            Modifier.width(cardWidth),
            openingId == tile.vodId,
            1,
        ) { onOpen(tile) }
    }
}
