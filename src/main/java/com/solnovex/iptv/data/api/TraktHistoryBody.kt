package com.solnovex.iptv.data.api

/** Body of `POST sync/history`: movies by ids, or shows with the seasons and episodes watched. */
data class TraktHistoryBody(
    val movies: List<TraktMovieId>? = null,
    val shows: List<TraktHistoryShowWithSeasons>? = null
)

data class TraktMovieId(
    val ids: TraktIds
)

data class TraktHistoryShowWithSeasons(
    val ids: TraktIds,
    val seasons: List<TraktHistorySeason>
)

data class TraktHistorySeason(
    val number: Int,
    val episodes: List<TraktHistoryEpisodeNumber>
)

data class TraktHistoryEpisodeNumber(
    val number: Int
)
