/*
 * Fetches at most 500 of a user's newest watch-history rows in one request, with no source filter
 * or offset.
 */
package com.solnovex.iptv.data.repository

internal suspend fun inProgressItemsRecords(
    service: TraktSyncService,
    userId: String,
    token: String
) = service.supabaseApi.getWatchHistory(
    apiKey = token,
    userId = "eq.$userId",
    order = "updated_at.desc",
    limit = 500
)
