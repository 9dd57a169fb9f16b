/*
 * Deletes a user's watch history rows for one movie.
 */
package com.solnovex.iptv.data.repository

suspend fun deleteMovieWatchHistory(
    service: TraktSyncService,
    token: String,
    userId: String,
    tmdbId: Int,
) {
    // The movie id fills the showTmdbId filter; mediaType movie excludes tv rows that share that
    // id.
    service.supabaseApi.deleteWatchHistory(
        authHeader = token,
        userId = "eq.$userId",
        showTmdbId = "eq.$tmdbId",
        mediaType = "eq.movie",
    )
}
