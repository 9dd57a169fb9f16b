package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

/** Content type of every series card in the row. */
private class SeriesCardContentAdapter(
    private val items: List<MediaItem>,
) : (Int) -> Any {
    /**
     * Every index gets the same type, so any card's composition can be reused. The lookup throws
     * for an index outside items.
     */
    override fun invoke(index: Int): Any {
        items[index]
        return "series_card"
    }
}
