/*
 * Deletes one episode's watch history rows for a user, with mediaType fixed to tv.
 */
package com.solnovex.iptv.data.repository

suspend fun deleteEpisodeWatchHistory(
    service: TraktSyncService,
    token: String,
    userId: String,
    showTmdbId: Int,
    season: Int,
    episode: Int,
) {
    // Each filter value gets the eq. prefix so the REST query matches exactly.
    service.supabaseApi.deleteWatchHistory(
        authHeader = token,
        userId = "eq.$userId",
        showTmdbId = "eq.$showTmdbId",
        mediaType = "eq.tv",
        season = "eq.$season",
        episode = "eq.$episode",
    )
}
