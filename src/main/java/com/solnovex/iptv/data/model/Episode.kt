package com.solnovex.iptv.data.model

/** One episode of a series season. */
data class Episode(
    val seasonNumber: Int,
    val episodeNumber: Int,
    /** ISO date (yyyy-MM-dd) it first aired; blank when unknown. */
    val airDate: String = "",
    val isWatched: Boolean = false,
    val name: String = "",
)
