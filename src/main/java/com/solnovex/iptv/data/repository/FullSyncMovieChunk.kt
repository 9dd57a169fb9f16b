/*
 * Sends one chunk of watched-movie records, under the given access token, to Supabase's bulk
 * upsert call.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchedMovieRecord

internal suspend fun TraktSyncService.uploadFullSyncMovieChunk(
    accessToken: String,
    value: List<WatchedMovieRecord>
) {
    supabaseApi.bulkUpsertWatchedMovies(accessToken, chunk = value)
}
