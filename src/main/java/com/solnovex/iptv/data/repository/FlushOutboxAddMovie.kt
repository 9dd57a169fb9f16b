/*
 * Adds a single movie to Trakt's watch history, identified only by its TMDB id, and returns the
 * sync response.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktHistoryBody
import com.solnovex.iptv.data.api.TraktIds
import com.solnovex.iptv.data.api.TraktMovieId
import com.solnovex.iptv.data.api.TraktSyncResponse

internal suspend fun flushOutboxAddMovie(
    service: TraktSyncService,
    tmdbId: Int?,
    token: String
): TraktSyncResponse {
    // The id goes into the tmdb field as is, so a null id reaches the request body unchanged.
    val traktId = tmdbId
    return service.traktApi.addToHistory(
        authorization = token,
        clientId = service.clientId,
        traktApiVersion = "2",
        body = TraktHistoryBody(
            movies = listOf(
                TraktMovieId(
                    ids = TraktIds(
                        tmdb = traktId
                    )
                )
            )
        )
    )
}
