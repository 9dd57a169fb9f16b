package com.solnovex.iptv.ui.screens.search

/**
 * Rating and vote-count bounds; a null bound is not applied.
 */
data class RatingFilter(
    val min: Double? = null,
    val max: Double? = null,
    val minVotes: Int? = null,
) {
    val isSet: Boolean get() = min != null || max != null || minVotes != null
}
