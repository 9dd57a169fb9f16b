/*
 * Grid content-type lambda that returns one fixed type for every index, so all cards share reuse.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

private class TvVodGridCardType(private val items: List<MediaItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return "vod_grid_card"
    }
}
