package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** A row of the Supabase `watched_episodes` table: one episode the user has seen. */
data class WatchedEpisodeRecord(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("show_trakt_id") val showTraktId: Int? = null,
    val season: Int = 0,
    val episode: Int = 0,
    @SerializedName("trakt_episode_id") val traktEpisodeId: Int? = null,
    @SerializedName("tmdb_episode_id") val tmdbEpisodeId: Int? = null,
    @SerializedName("show_tmdb_id") val showTmdbId: Int? = null,
    val watched: Boolean = true,
    @SerializedName("watched_at") val watchedAt: String = "",
    val source: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
