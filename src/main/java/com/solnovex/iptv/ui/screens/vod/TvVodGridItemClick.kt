/*
 * Click action bound to one item; each time it is invoked, it passes that item to the stored
 * callback.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

private class TvVodGridItemClick(private val onItemClick: (MediaItem) -> Unit, private val item: MediaItem) :
    () -> Unit {
    override fun invoke() {
        onItemClick(item)
    }
}
