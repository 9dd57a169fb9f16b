/*
 * Deletes the user's Trakt-sourced history rows matching one entry, wrapping each value as an
 * "eq." filter; a null show id, season or episode is passed as null.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchHistoryRecord

internal suspend fun deleteTraktWatchHistory(
    service: TraktSyncService,
    userId: String,
    entry: WatchHistoryRecord,
    profileId: String
) {
    service.supabaseApi.deleteWatchHistory(
        authHeader = profileId,
        userId = "eq.$userId",
        showTmdbId = entry.showTmdbId?.let { "eq.$it" },
        mediaType = "eq.${entry.mediaType}",
        season = entry.season?.let { "eq.$it" },
        episode = entry.episode?.let { "eq.$it" },
        source = "eq.${service.profileHistorySource("trakt")}"
    )
}
