/*
 * Gson models of Trakt's watched-shows list: each show entry nests its seasons, and each season
 * nests its episodes with play counts and last-watched times.
 */
package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** One entry of `sync/watched/shows`. Times are ISO 8601 strings. */
data class TraktWatchedShow(
    @SerializedName("last_watched_at") val lastWatchedAt: String? = null,
    @SerializedName("last_updated_at") val lastUpdatedAt: String? = null,
    val show: TraktShow = TraktShow(),
    val seasons: List<TraktWatchedSeason>? = null
)

/**
 * One season of a watched show, holding its episodes by number.
 */
data class TraktWatchedSeason(
    val number: Int = 0,
    val episodes: List<TraktWatchedEpisode> = emptyList()
)

/**
 * plays counts how often the episode was watched.
 */
data class TraktWatchedEpisode(
    val number: Int = 0,
    val plays: Int = 0,
    @SerializedName("last_watched_at") val lastWatchedAt: String? = null
)
