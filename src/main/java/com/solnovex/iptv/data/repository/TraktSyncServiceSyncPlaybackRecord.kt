/*
 * Sends a watch-history record to supabaseApi as an upsert, making the same call with the same
 * arguments as savePlaybackRecord.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchHistoryRecord

internal suspend fun TraktSyncService.syncPlaybackRecord(accessToken: String, record: WatchHistoryRecord) {
    supabaseApi.upsertWatchHistory(
        accessToken,
        record = record
    )
}
