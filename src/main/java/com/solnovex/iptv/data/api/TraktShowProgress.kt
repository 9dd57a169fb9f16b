package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/**
 * `shows/{id}/progress/watched`: aired and completed episode counts, per season too.
 * [resetAt] is set when the user restarted the show; episodes watched before it do not count.
 */
data class TraktShowProgress(
    val aired: Int = 0,
    val completed: Int = 0,
    @SerializedName("last_watched_at") val lastWatchedAt: String? = null,
    @SerializedName("reset_at") val resetAt: String? = null,
    val seasons: List<TraktSeasonProgress>? = null,
    @SerializedName("next_episode") val nextEpisode: TraktEpisode? = null
)

data class TraktSeasonProgress(
    val number: Int = 0,
    val aired: Int = 0,
    val completed: Int = 0,
    val episodes: List<TraktEpisodeProgress>? = null
)

data class TraktEpisodeProgress(
    val number: Int = 0,
    val completed: Boolean = false,
    @SerializedName("last_watched_at") val lastWatchedAt: String? = null
)
