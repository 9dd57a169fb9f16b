/*
 * Suspends for 1500 ms, then hands every argument unchanged to populateStreamsForProvidedUrl; if
 * the calling coroutine is cancelled during the delay, no population happens.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.delay

internal suspend fun PlayerViewModel.populateStreamsAfterDelay(
    mediaType: MediaType,
    mediaId: Int,
    seasonNumber: Int?,
    episodeNumber: Int?,
    providedImdbId: String?,
    resolvedProvidedUrl: String?
) {
    // Wait briefly before populating streams for the provided URL.
    delay(1500)
    populateStreamsForProvidedUrl(
        mediaType = mediaType,
        mediaId = mediaId,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        providedImdbId = providedImdbId,
        resolvedProvidedUrl = resolvedProvidedUrl
    )
}
