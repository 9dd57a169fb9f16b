package com.solnovex.iptv.data.repository

suspend fun deleteEpisodeWatchHistory(
    service: TraktSyncService,
    token: String,
    userId: String,
    showTmdbId: Int,
    season: Int,
    episode: Int,
) {
    // History is keyed by content id plus type, so "tv" leaves a movie sharing this TMDB id
    // untouched.
    service.supabaseApi.deleteWatchHistory(
        authHeader = token,
        userIdEq = "eq.$userId",
        contentIdEq = "eq.$showTmdbId",
        contentTypeEq = "eq.tv",
        seasonNumberEq = "eq.$season",
        episodeNumberEq = "eq.$episode",
    )
}
