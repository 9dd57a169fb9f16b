package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** A paused playback from `sync/playback`; [progress] is a percentage (0–100). */
data class TraktPlaybackItem(
    val id: Long = 0,
    val progress: Float = 0f,
    @SerializedName("paused_at") val pausedAt: String? = null,
    val type: String? = null,
    val movie: TraktMovie? = null,
    val show: TraktShow? = null,
    val episode: TraktEpisode? = null
)
