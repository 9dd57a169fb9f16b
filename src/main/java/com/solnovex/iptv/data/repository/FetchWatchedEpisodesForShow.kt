/*
 * Loads the watched episode records a user has for one show, using eq. equality filters on user
 * and show id.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchedEpisodeRecord

suspend fun fetchWatchedEpisodesForShow(
    service: TraktSyncService,
    token: String,
    userId: String,
    showTmdbId: Int,
): List<WatchedEpisodeRecord> = service.supabaseApi.getWatchedEpisodesForShow(
    authHeader = token,
    userIdEq = "eq.$userId",
    showTmdbIdEq = "eq.$showTmdbId",
)
