/*
 * Writes the given IMDb id to the cache when the cached value is null or blank, then stores the
 * TVDB id from resolveExternalIds in currentTvdbId.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType

internal suspend fun PlayerViewModel.loadTvdbIdWithCache(
    cachedImdbId: String?,
    mediaType: MediaType,
    mediaId: Int,
    imdbId: String
) {
    if (cachedImdbId.isNullOrBlank()) {
        mediaRepository.cacheImdbId(mediaType, mediaId, imdbId)
    }
    currentTvdbId = resolveExternalIds(mediaType, mediaId).tvdbId
}
