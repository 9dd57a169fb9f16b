/*
 * Binds one MediaItem to the details callback, giving a no-argument action that opens that item's
 * type and id with both optional arguments set to null.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType

internal class MobileHeroCarouselNavigation(
    private val onNavigateToDetails: (MediaType, Int, Int?, Int?) -> Unit,
    private val item: MediaItem
) : () -> Unit {
    override fun invoke() {
        onNavigateToDetails(item.mediaType, item.id, null, null)
    }
}
