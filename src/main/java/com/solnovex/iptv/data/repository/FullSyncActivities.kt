package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktLastActivities

/** Fetches the user's last activities from Trakt for the full sync. */
internal suspend fun TraktSyncService.fetchFullSyncActivities(accessToken: String): TraktLastActivities =
    traktApi.getLastActivities(accessToken, clientId)
