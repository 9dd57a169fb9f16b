/*
 * Passes one chunk of watched-movie records straight to Supabase's bulk upsert call, authorized by
 * the caller's access token.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchedMovieRecord

internal suspend fun TraktSyncService.uploadIncrementalSyncMovieChunk(
    accessToken: String,
    movieChunk: List<WatchedMovieRecord>
) {
    supabaseApi.bulkUpsertWatchedMovies(accessToken, chunk = movieChunk)
}
