/*
 * Writes a single watch history record to Supabase through its upsert call, using the caller's
 * access token.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchHistoryRecord

internal suspend fun TraktSyncService.upsertFullSyncHistory(
    accessToken: String,
    historyRecord: WatchHistoryRecord
) {
    supabaseApi.upsertWatchHistory(accessToken, record = historyRecord)
}
