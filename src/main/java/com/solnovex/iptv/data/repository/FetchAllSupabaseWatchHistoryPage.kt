/*
 * Fetches one page of a user's Supabase watch history for one source, newest updates first.
 */
package com.solnovex.iptv.data.repository

import kotlin.jvm.internal.Ref

/**
 * Reads offset.element at call time but never changes it.
 */
internal suspend fun fetchAllSupabaseWatchHistoryPage(
    service: TraktSyncService,
    userId: String,
    source: String,
    limit: Int,
    offset: Ref.IntRef,
    token: String
) = service.supabaseApi.getWatchHistory(
    apiKey = token,
    userId = "eq.$userId",
    source = source,
    order = "updated_at.desc",
    limit = limit,
    offset = offset.element
)
