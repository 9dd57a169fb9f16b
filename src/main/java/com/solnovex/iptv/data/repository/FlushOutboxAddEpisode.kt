/*
 * Sends a single watched episode to Trakt's history, building a body of one show holding one
 * season holding one episode, and returns the sync response.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktHistoryBody
import com.solnovex.iptv.data.api.TraktHistoryEpisodeNumber
import com.solnovex.iptv.data.api.TraktHistorySeason
import com.solnovex.iptv.data.api.TraktHistoryShowWithSeasons
import com.solnovex.iptv.data.api.TraktIds
import com.solnovex.iptv.data.api.TraktSyncResponse

/**
 * The show is identified only by its TMDB id, and a null tmdbId is passed on unchanged.
 */
internal suspend fun flushOutboxAddEpisode(
    service: TraktSyncService,
    tmdbId: Int?,
    season: Int?,
    episode: Int?,
    token: String
): TraktSyncResponse {
    val showTraktId = tmdbId
    // Season and episode must be non-null; the !! throws NullPointerException before any request
    // is sent.
    val seasonNumber = season!!
    val episodeNumber = episode!!
    // The client id and API version "2" go with the token on this call.
    return service.traktApi.addToHistory(
        authorization = token,
        clientId = service.clientId,
        traktApiVersion = "2",
        body = TraktHistoryBody(
            shows = listOf(
                TraktHistoryShowWithSeasons(
                    ids = TraktIds(
                        tmdb = showTraktId
                    ),
                    seasons = listOf(
                        TraktHistorySeason(
                            number = seasonNumber,
                            episodes = listOf(TraktHistoryEpisodeNumber(episodeNumber))
                        )
                    )
                )
            )
        )
    )
}
