/*
 * Binds one media item to a click handler, giving the card a no-argument callback.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

internal class MobileVodGridItemClick(
    private val onItemClick: (MediaItem) -> Unit,
    private val item: MediaItem,
) : () -> Unit {
    override fun invoke() = onItemClick(item)
}
