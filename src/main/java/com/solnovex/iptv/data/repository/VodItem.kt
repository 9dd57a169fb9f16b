package com.solnovex.iptv.data.repository

/** One on-demand title of the IPTV playlist (movie, episode or grouped series). */
data class VodItem(
    val id: String,
    val name: String,
    val year: String?,
    val addedAt: Long?,
    val tmdbId: Int?,
    val imdbId: String?,
    val mediaType: VodMediaType,
    val category: String,
    val posterUrl: String?,
    val rating: String?,
    val streamUrl: String? = null,
)
