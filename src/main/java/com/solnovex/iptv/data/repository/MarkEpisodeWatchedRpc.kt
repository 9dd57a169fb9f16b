/*
 * Marks one episode watched through a single remote procedure call, sending user, show, season,
 * episode and an optional Trakt id in one parameter object.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.MarkEpisodeWatchedParams

suspend fun markEpisodeWatchedRpc(
    service: TraktSyncService,
    token: String,
    userId: String,
    showTmdbId: Int,
    season: Int,
    episode: Int,
    showTraktId: Int?,
) {
    // showTraktId may be null and is passed through unchanged.
    service.supabaseApi.markEpisodeWatchedRpc(
        authHeader = token,
        params = MarkEpisodeWatchedParams(
            userId = userId,
            showTmdbId = showTmdbId,
            season = season,
            episode = episode,
            showTraktId = showTraktId,
            // identifies this app as the source of the watch entry
            "acme",
        ),
    )
}
