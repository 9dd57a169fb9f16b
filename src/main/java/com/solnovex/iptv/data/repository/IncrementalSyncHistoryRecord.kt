/*
 * Writes a single watch history record to Supabase through its upsert call, authorized by the
 * caller's access token.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchHistoryRecord

internal suspend fun TraktSyncService.upsertIncrementalSyncHistory(
    accessToken: String,
    historyRecord: WatchHistoryRecord
) {
    supabaseApi.upsertWatchHistory(accessToken, record = historyRecord)
}
