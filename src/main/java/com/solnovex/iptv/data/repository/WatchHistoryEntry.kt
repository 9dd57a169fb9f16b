package com.solnovex.iptv.data.repository

/**
 * A resume point as the app keeps it, field names as the `watch_history` columns. [progress] is
 * 0–1, times are in seconds.
 */
data class WatchHistoryEntry(
    val id: String? = null,
    val user_id: String,
    val media_type: String,
    val show_tmdb_id: Int,
    val show_trakt_id: Int? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val trakt_episode_id: Int? = null,
    val tmdb_episode_id: Int? = null,
    val title: String? = null,
    val episode_title: String? = null,
    val progress: Float = 0f,
    val duration_seconds: Long = 0L,
    val position_seconds: Long = 0L,
    val paused_at: String? = null,
    val updated_at: String? = null,
    val source: String? = null,
    val backdrop_path: String? = null,
    val poster_path: String? = null,
    val stream_key: String? = null,
    val stream_addon_id: String? = null,
    val stream_title: String? = null,
)
