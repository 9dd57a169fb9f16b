/*
 * Upserts one watch-history record through supabaseApi with the caller's access token; exceptions
 * from the call are not caught here.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchHistoryRecord

internal suspend fun TraktSyncService.savePlaybackRecord(accessToken: String, record: WatchHistoryRecord) {
    supabaseApi.upsertWatchHistory(
        accessToken,
        record = record
    )
}
