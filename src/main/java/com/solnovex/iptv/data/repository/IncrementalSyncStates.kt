package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.SyncStateRecord

/** Reads the stored sync state rows whose user id equals [safeUserId]. */
internal suspend fun TraktSyncService.fetchIncrementalSyncStates(
    authorization: String,
    safeUserId: String
): List<SyncStateRecord> = supabaseApi.getSyncState(
    authorization,
    userId = "eq.$safeUserId"
)
