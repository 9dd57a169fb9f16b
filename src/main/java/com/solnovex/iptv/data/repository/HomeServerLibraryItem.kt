package com.solnovex.iptv.data.repository

/**
 * posterUrl is nullable, so an item may have no poster image.
 */
data class HomeServerLibraryItem(
    val id: String,
    val title: String,
    val overview: String,
    val posterUrl: String?,
    val isSeries: Boolean,
    /** TMDB id from the server's provider ids; null when the server has none. */
    val tmdbId: Int? = null,
)
