/*
 * Saves a prebuilt watched movie record for the user, sending it as-is with the auth token.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchedMovieRecord

suspend fun markMovieWatchedRecord(
    service: TraktSyncService,
    token: String,
    record: WatchedMovieRecord,
) {
    service.supabaseApi.markMovieWatched(
        authHeader = token,
        record = record,
    )
}
