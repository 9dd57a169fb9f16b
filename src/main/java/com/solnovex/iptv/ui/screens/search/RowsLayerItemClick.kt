/*
 * Binds a row item to the click callback, so the card's click handler takes no arguments.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaItem

internal class RowsLayerItemClick(
    private val onItemClick: (MediaItem) -> Unit,
    private val item: MediaItem,
) : Function0<Unit> {
    override fun invoke() {
        onItemClick(item)
    }
}
