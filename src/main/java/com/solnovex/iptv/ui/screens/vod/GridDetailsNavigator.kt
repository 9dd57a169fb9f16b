/*
 * Opens the details screen for a grid item by passing it and the callback given at construction to
 * navigateToItem.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.ui.screens.categorygrid.navigateToItem

internal class GridDetailsNavigator(private val onNavigateToDetails: (MediaType, Int, String?) -> Unit) : (MediaItem) -> Unit {
    override fun invoke(item: MediaItem) = navigateToItem(item, onNavigateToDetails)
}
