package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.Immutable

/**
 * All the derived state the VOD browse screen renders.
 */
@Immutable
data class VodBrowseState(
    /** False until the first load completes. */
    val ready: Boolean = false,
    /** Grouped rows (content groups, each holding its member tiles). */
    val sections: List<VodBrowseSection> = emptyList(),
    /** Categories with their item counts. */
    val categories: List<VodCategoryInfo> = emptyList(),
    val totalCount: Int = 0,
    val visibleCount: Int = 0,
    /** Featured tiles. */
    val featured: List<VodTile> = emptyList(),
    /** Whether any tile has a rating / release year. */
    val hasRatings: Boolean = false,
    val hasYears: Boolean = false,
    /** Whether added dates exist. */
    val hasAddedDates: Boolean = false,
)
