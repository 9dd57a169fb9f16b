package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType

/** One title of the local watchlist (Gson). */
data class LocalWatchlistItem(
    val tmdbId: Int,
    val mediaType: MediaType,
    val title: String = "",
    val posterPath: String? = null,
    val addedAt: Long = 0L,
)
