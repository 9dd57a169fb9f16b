package com.solnovex.iptv.data.model

/**
 * A film or series card as shown in rows, grids, the hero and details. Ratings, duration and
 * year are display text; [image] is the poster and [backdrop] the wide art.
 */
data class MediaItem(
    val id: Int,
    val title: String,
    val subtitle: String = "",
    val overview: String = "",
    val year: String = "",
    val releaseDate: String? = null,
    val duration: String = "",
    val imdbRating: String = "",
    val tmdbRating: String = "",
    val mediaType: MediaType,
    val image: String = "",
    val backdrop: String? = null,
    val progress: Int = 0,
    val nextEpisode: NextEpisode? = null,
    val budget: Long? = null,
    val isWatched: Boolean = false,
    /** Corner badge text; null lets the card pick its own. */
    val badge: String? = null,
    /** Free text carried by the card, e.g. a "vodstream:" marker for IPTV VOD items. */
    val status: String? = null,
    /** A stand-in card shown while a row loads; it opens nothing. */
    val isPlaceholder: Boolean = false,
)
