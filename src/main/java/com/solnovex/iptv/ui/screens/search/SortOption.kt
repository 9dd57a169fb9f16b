package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.util.Strings

/** Order of the filtered discover results, as TMDB's movie `sort_by`. */
enum class SortOption(val value: String) {
    POPULARITY("popularity.desc"),
    RATING("vote_average.desc"),
    NEWEST("primary_release_date.desc"),
    OLDEST("primary_release_date.asc"),
    TITLE("title.asc");

    fun label(s: Strings): String = when (this) {
        POPULARITY -> s.discoverSortPopularity
        RATING -> s.librarySortRating
        NEWEST -> s.librarySortNewest
        OLDEST -> s.librarySortOldest
        TITLE -> s.librarySortTitleAz
    }

    /** [value] for movies; series sort by first air date and name. */
    fun sortBy(tv: Boolean): String =
        if (tv) value.replace("primary_release_date", "first_air_date").replace("title", "name") else value
}
