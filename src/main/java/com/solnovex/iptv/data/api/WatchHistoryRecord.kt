package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/**
 * A row of the Supabase `watch_history` table: the resume point of a movie or an episode.
 * [id] is set by the server and left out of writes while null; [progress] is 0–1.
 */
data class WatchHistoryRecord(
    val id: String? = null,
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("media_type") val mediaType: String = "",
    @SerializedName("show_tmdb_id") val showTmdbId: Int? = null,
    @SerializedName("show_trakt_id") val showTraktId: Int? = null,
    val season: Int? = null,
    val episode: Int? = null,
    @SerializedName("trakt_episode_id") val traktEpisodeId: Int? = null,
    @SerializedName("tmdb_episode_id") val tmdbEpisodeId: Int? = null,
    val progress: Float = 0f,
    @SerializedName("position_seconds") val positionSeconds: Long = 0L,
    @SerializedName("duration_seconds") val durationSeconds: Long = 0L,
    @SerializedName("paused_at") val pausedAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    val source: String? = null,
    val title: String? = null,
    @SerializedName("episode_title") val episodeTitle: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("stream_key") val streamKey: String? = null,
    @SerializedName("stream_addon_id") val streamAddonId: String? = null,
    @SerializedName("stream_title") val streamTitle: String? = null
)
