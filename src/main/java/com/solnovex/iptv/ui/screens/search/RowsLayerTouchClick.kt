/*
 * Binds a row item to the click callback for the touch click handler.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaItem

internal class RowsLayerTouchClick(
    private val onItemClick: (MediaItem) -> Unit,
    private val item: MediaItem,
) : Function0<Unit> {
    override fun invoke() {
        onItemClick(item)
    }
}
