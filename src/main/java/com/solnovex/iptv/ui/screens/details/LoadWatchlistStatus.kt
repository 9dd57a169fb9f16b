/*
 * Checks watchlistRepository for whether the title, by type and id, is watchlisted.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType

internal suspend fun DetailsViewModel.loadWatchlistStatus(mediaType: MediaType, mediaId: Int): Boolean {
    return watchlistRepository.isInWatchlist(mediaType, mediaId)
}
