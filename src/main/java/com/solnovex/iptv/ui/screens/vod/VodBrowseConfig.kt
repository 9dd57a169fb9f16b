package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.Immutable

/**
 * Everything the user can stylize about the VOD browser, held in one value.
 */
@Immutable
data class VodBrowseConfig(
    val layout: VodLayout = VodLayout.CAROUSEL,
    val cardSize: VodCardSize = VodCardSize.MEDIUM,
    val ratingStyle: VodRatingStyle = VodRatingStyle.IMDB,
    val showTitles: Boolean = true,
    val showHero: Boolean = true,
    /** How items are sorted. */
    val sort: VodSortMode = VodSortMode.PROVIDER,
    /** How the categories themselves are ordered. */
    val categorySort: VodCategorySort = VodCategorySort.PROVIDER,
    val minRating: Int = 0,
    val yearFilter: VodYearFilter = VodYearFilter.ALL,
    val hideWithoutPoster: Boolean = false,
    /** Category names the user has hidden. */
    val hiddenCategories: Set<String> = emptySet(),
    /** A user-chosen category order; empty by default. */
    val categoryOrder: List<String> = emptyList(),
) {
    /** True when the rating/year/poster filters would hide anything. */
    val hasActiveFilters: Boolean
        get() = minRating > 0 || yearFilter != VodYearFilter.ALL || hideWithoutPoster

    /**
     * decode keeps a stored minRating only if it appears in this list, otherwise 0. Removing a
     * value resets saved configs that used it. 0 means no rating filter, which hasActiveFilters
     * relies on.
     */
    companion object {
        /** Selectable minimum ratings, least to most demanding. */
        val MIN_RATING_OPTIONS: List<Int> = listOf(0, 5, 6, 7, 8)
    }
}
