/*
 * For numbered TV episodes, takes the IMDb ID from the view model, the repository cache or a
 * remote lookup, in that order, then fetches skip intervals.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType

internal suspend fun PlayerViewModel.applyEpisodeSkipIntervals(
    mediaType: MediaType,
    mediaId: Int,
    seasonNumber: Int?,
    episodeNumber: Int?
) {
    if (mediaType != MediaType.TV || seasonNumber == null || episodeNumber == null) return

    val knownImdbId = currentImdbId
        ?: mediaRepository.getCachedImdbId(mediaType, mediaId)
    val imdbId = knownImdbId
        ?: resolveExternalIds(mediaType, mediaId).imdbId

    // A null or blank ID stops here, so nothing is stored, cached or fetched.
    if (imdbId.isNullOrBlank()) return

    currentImdbId = imdbId
    // Only cache IDs that had to be resolved remotely.
    if (knownImdbId == null) {
        mediaRepository.cacheImdbId(mediaType, mediaId, imdbId)
    }
    fetchSkipIntervals(imdbId, seasonNumber, episodeNumber)
}
