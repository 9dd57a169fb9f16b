/*
 * Fetches one page of the user's episode watch history from the Trakt API from startAt onward; the
 * page IntRef is only read here, never advanced.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktHistoryItem
import kotlin.jvm.internal.Ref

internal suspend fun fetchAllHistoryEpisodesPage(
    service: TraktSyncService,
    page: Ref.IntRef,
    limit: Int,
    startAt: String,
    accessToken: String
): List<TraktHistoryItem> {
    return service.traktApi.getHistoryEpisodes(
        accessToken = accessToken,
        clientId = service.clientId,
        traktVersion = "2",
        page = page.element,
        limit = limit,
        startAt = startAt
    )
}
