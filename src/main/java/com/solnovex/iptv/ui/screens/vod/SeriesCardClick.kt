/*
 * Binds one series item to its click handler, giving the card a no-argument callback.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

private class SeriesCardClick(
    private val onItemClick: (MediaItem) -> Unit,
    private val item: MediaItem,
) : () -> Unit {
    override fun invoke() = onItemClick(item)
}
