package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktLastActivities

/** Fetches the user's current last activities from Trakt for the incremental sync. */
internal suspend fun TraktSyncService.fetchIncrementalSyncCurrentActivities(
    accessToken: String
): TraktLastActivities = traktApi.getLastActivities(accessToken, clientId)
