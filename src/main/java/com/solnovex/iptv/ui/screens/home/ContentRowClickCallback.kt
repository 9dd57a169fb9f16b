/*
 * Gives a no-argument click handler that passes its captured MediaItem to onItemClick.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

private class ContentRowClickCallback(
    private val onItemClick: (MediaItem) -> Unit,
    private val item: MediaItem
) : Function0<Unit> {
    override fun invoke() {
        onItemClick(item)
    }
}
