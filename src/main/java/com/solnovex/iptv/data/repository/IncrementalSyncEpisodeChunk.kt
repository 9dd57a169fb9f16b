/*
 * Passes one chunk of watched-episode records straight to Supabase's bulk upsert call, authorized
 * by the caller's access token.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchedEpisodeRecord

internal suspend fun TraktSyncService.uploadIncrementalSyncEpisodeChunk(
    accessToken: String,
    episodeChunk: List<WatchedEpisodeRecord>
) {
    supabaseApi.bulkUpsertWatchedEpisodes(accessToken, chunk = episodeChunk)
}
