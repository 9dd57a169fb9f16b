package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType

internal suspend fun DetailsViewModel.awaitVodSource(
    imdbId: String,
    season: Int?,
    episode: Int?,
    requestId: Long,
    requestType: MediaType,
    requestMediaId: Int
) {
    // Movies get a shorter wait than series episodes.
    val waitTimeoutMs = if (requestType == MediaType.MOVIE) 30_000L else 45_000L
    // The timeout follows requestType, which is also forwarded alongside
    // requestId and requestMediaId.
    appendVodSourceInBackground(imdbId, season, episode, waitTimeoutMs, requestId, requestType, requestMediaId)
}
