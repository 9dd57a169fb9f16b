/*
 * A no-argument click callback that passes its item's media type and id to the navigation function
 * it was built with.
 */
package com.solnovex.iptv.ui.screens.watchlist

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType

internal class NavigateToDetailsAction(
    private val onNavigateToDetails: (MediaType, Int) -> Unit,
    private val item: MediaItem
) : () -> Unit {
    override fun invoke() {
        onNavigateToDetails(item.mediaType, item.id)
    }
}
