/*
 * Removes a user's watched mark for one episode of a show, filtering the watched episodes by user,
 * show, season and episode.
 */
package com.solnovex.iptv.data.repository

suspend fun deleteEpisodeWatched(
    service: TraktSyncService,
    token: String,
    userId: String,
    showTmdbId: Int,
    season: Int,
    episode: Int,
) {
    service.supabaseApi.deleteWatchedEpisode(
        authHeader = token,
        userIdEq = "eq.$userId",
        showTmdbIdEq = "eq.$showTmdbId",
        seasonEq = "eq.$season",
        episodeEq = "eq.$episode",
    )
}
