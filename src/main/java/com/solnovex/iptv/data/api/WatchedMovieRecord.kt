package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** A row of the Supabase `watched_movies` table: one movie the user has seen. */
data class WatchedMovieRecord(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("tmdb_id") val tmdbId: Int = 0,
    @SerializedName("trakt_id") val traktId: Int? = null,
    val watched: Boolean = true,
    @SerializedName("watched_at") val watchedAt: String = "",
    val source: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
