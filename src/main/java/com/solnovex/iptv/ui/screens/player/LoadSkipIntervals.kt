/*
 * Requests skip intervals for a single TV episode through fetchSkipIntervals, keyed by IMDb id,
 * season and episode.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType

internal fun PlayerViewModel.loadSkipIntervals(
    mediaType: MediaType,
    seasonNumber: Int?,
    episodeNumber: Int?,
    imdbId: String
) {
    // Any type other than TV, or a missing season or episode number, returns without fetching.
    if (mediaType != MediaType.TV || seasonNumber == null || episodeNumber == null) return
    fetchSkipIntervals(imdbId, seasonNumber, episodeNumber)
}
