package com.solnovex.iptv.ui.screens.search

/** A TMDB genre: its id and name. */
data class Genre(val id: Int, val name: String)

private val MOVIE_GENRES = listOf(
    Genre(28, "Action"), Genre(12, "Adventure"), Genre(16, "Animation"), Genre(35, "Comedy"), Genre(80, "Crime"),
    Genre(99, "Documentary"), Genre(18, "Drama"), Genre(10751, "Family"), Genre(14, "Fantasy"), Genre(36, "History"),
    Genre(27, "Horror"), Genre(9648, "Mystery"), Genre(10749, "Romance"), Genre(878, "Science Fiction"),
    Genre(53, "Thriller"), Genre(10752, "War"),
)

private val TV_GENRES = listOf(
    Genre(10759, "Action & Adventure"), Genre(16, "Animation"), Genre(35, "Comedy"), Genre(80, "Crime"),
    Genre(99, "Documentary"), Genre(18, "Drama"), Genre(10751, "Family"), Genre(10762, "Kids"), Genre(9648, "Mystery"),
    Genre(10765, "Sci-Fi & Fantasy"), Genre(10768, "War & Politics"),
)

/** The genre chips of [type]: TMDB's movie genres for movies and all types, its TV genres for series and anime. */
fun genresFor(type: DiscoverType): List<Genre> =
    if (type == DiscoverType.TV_SHOWS || type == DiscoverType.ANIME) TV_GENRES else MOVIE_GENRES
