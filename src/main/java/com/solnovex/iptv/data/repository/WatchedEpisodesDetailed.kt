/*
 * Fetches a user's watched episodes from Supabase in one call with no paging.
 */
package com.solnovex.iptv.data.repository

internal suspend fun watchedEpisodesDetailed(
    service: TraktSyncService,
    userId: String,
    token: String
) = (service.supabaseApi.getWatchedEpisodes(
    apiKey = token,
    userId = "eq.$userId"
))
