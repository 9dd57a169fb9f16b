/*
 * Fetches one page of Trakt playback progress with no type filter and no start time; the page
 * IntRef is only read here, never advanced.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktPlaybackItem
import kotlin.jvm.internal.Ref

internal suspend fun fetchAllPlaybackProgressPage(
    service: TraktSyncService,
    page: Ref.IntRef,
    limit: Int,
    accessToken: String
): List<TraktPlaybackItem> {
    return service.traktApi.getPlaybackProgress(
        accessToken = accessToken,
        clientId = service.clientId,
        traktVersion = "2",
        type = null,
        page = page.element,
        limit = limit
    )
}
