package com.solnovex.iptv.data.api

/** A show or movie as Trakt nests it in watched, history, playback and list items. */
data class TraktShow(
    val title: String = "",
    val year: Int? = null,
    val ids: TraktIds = TraktIds()
)

data class TraktMovie(
    val title: String = "",
    val year: Int? = null,
    val ids: TraktIds = TraktIds()
)

/** An episode: [season] and [number] as Trakt numbers them. */
data class TraktEpisode(
    val season: Int = 0,
    val number: Int = 0,
    val title: String? = null,
    val ids: TraktIds = TraktIds()
)
