/*
 * Fetches one page of a user's watched episodes: pageSize rows starting at offset.element.
 */
package com.solnovex.iptv.data.repository

import kotlin.jvm.internal.Ref

/**
 * The offset is only read here and never advanced.
 */
internal suspend fun watchedEpisodesPage(
    service: TraktSyncService,
    userId: String,
    offset: Ref.IntRef,
    pageSize: Int,
    token: String
) = service.supabaseApi.getWatchedEpisodes(
    apiKey = token,
    userId = "eq.$userId",
    offset = offset.element,
    limit = pageSize
)
