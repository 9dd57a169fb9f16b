package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** One entry of `sync/watched/movies`. */
data class TraktWatchedMovie(
    @SerializedName("last_watched_at") val lastWatchedAt: String? = null,
    val movie: TraktMovie = TraktMovie()
)
