/*
 * Sends one chunk of watched-episode records, under the caller's access token, to Supabase's bulk
 * upsert call.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchedEpisodeRecord

internal suspend fun TraktSyncService.uploadFullSyncEpisodeChunk(
    accessToken: String,
    episodeChunk: List<WatchedEpisodeRecord>
) {
    supabaseApi.bulkUpsertWatchedEpisodes(accessToken, chunk = episodeChunk)
}
