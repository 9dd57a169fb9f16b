package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** One play in `sync/history/{episodes|movies}`: a movie, or an episode with its show. */
data class TraktHistoryItem(
    val id: Long = 0,
    @SerializedName("watched_at") val watchedAt: String? = null,
    val action: String? = null,
    val type: String? = null,
    val movie: TraktMovie? = null,
    val show: TraktShow? = null,
    val episode: TraktEpisode? = null
)
