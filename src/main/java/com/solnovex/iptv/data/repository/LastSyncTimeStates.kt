/*
 * Loads every sync-state record for one user from Supabase, using PostgREST's eq filter on the
 * user id.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.SyncStateRecord

internal suspend fun lastSyncTimeStates(
    service: TraktSyncService,
    userId: String,
    token: String
): List<SyncStateRecord> = service.supabaseApi.getSyncState(
    apiKey = token,
    userId = "eq.$userId"
)
