/*
 * Removes a user's watched mark for one movie, matching rows by user id and movie id.
 */
package com.solnovex.iptv.data.repository

suspend fun deleteMovieWatched(
    service: TraktSyncService,
    token: String,
    userId: String,
    tmdbId: Int,
) {
    service.supabaseApi.deleteWatchedMovie(
        authHeader = token,
        userIdEq = "eq.$userId",
        tmdbIdEq = "eq.$tmdbId",
    )
}
