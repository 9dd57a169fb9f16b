package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** Arguments of the Supabase RPC `mark_episode_watched`, which upserts one `watched_episodes` row. */
data class MarkEpisodeWatchedParams(
    @SerializedName("user_id") val userId: String,
    @SerializedName("show_tmdb_id") val showTmdbId: Int,
    val season: Int,
    val episode: Int,
    @SerializedName("show_trakt_id") val showTraktId: Int?,
    val source: String
)
