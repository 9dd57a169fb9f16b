package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** One page of a TMDB list. */
data class TmdbListResponse(
    val page: Int = 1,
    val results: List<TmdbMediaItem> = emptyList(),
    @SerializedName("total_pages") val totalPages: Int = 0,
    @SerializedName("total_results") val totalResults: Int = 0
)
