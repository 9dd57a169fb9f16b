package com.solnovex.iptv.ui.screens.vod

class VodCarouselRowItemsContentType(
    private val items: List<Any?>
) : (Int) -> Any {
    // Every carousel item is a poster tile, so they all share one content type.
    override fun invoke(index: Int): Any {
        // This cast throws for any item that isn't a VodTile.
        items[index] as VodTile
        return "poster"
    }
}
