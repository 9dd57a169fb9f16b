package com.solnovex.iptv.data.model

/** A titled row of media items. */
data class Category(
    val id: String,
    val title: String,
    val items: List<MediaItem>,
    /** Kind of the row's titles as a TMDB-style word ("movie", "tv", "anime"), when known. */
    val mediaType: String? = null,
)
