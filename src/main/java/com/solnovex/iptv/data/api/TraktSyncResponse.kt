package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** Answer of a Trakt sync write: how many items were added, and what Trakt did not find. */
data class TraktSyncResponse(
    val added: TraktSyncCounts? = null,
    @SerializedName("not_found") val notFound: TraktHistoryBody? = null
)

data class TraktSyncCounts(
    val movies: Int = 0,
    val episodes: Int = 0
)
