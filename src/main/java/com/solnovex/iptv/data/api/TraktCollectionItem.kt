package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** One entry of `sync/collection/{type}`: a movie or a show and when it was (last) collected. */
data class TraktCollectionItem(
    @SerializedName("collected_at") val collectedAt: String? = null,
    @SerializedName("last_collected_at") val lastCollectedAt: String? = null,
    val movie: TraktMovie? = null,
    val show: TraktShow? = null
)
