package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** `sync/last_activities`: when each kind of the user's data last changed (ISO 8601). */
data class TraktLastActivities(
    val all: String? = null,
    val movies: TraktActivityTimes? = null,
    val episodes: TraktActivityTimes? = null,
    val shows: TraktActivityTimes? = null
)

data class TraktActivityTimes(
    @SerializedName("watched_at") val watchedAt: String? = null,
    @SerializedName("paused_at") val pausedAt: String? = null,
    @SerializedName("hidden_at") val hiddenAt: String? = null
)
