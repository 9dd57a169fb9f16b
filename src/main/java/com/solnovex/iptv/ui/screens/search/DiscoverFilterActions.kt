package com.solnovex.iptv.ui.screens.search

/**
 * Bundles every user-triggered mutation of the discover filter state into a
 * single value of 12 callbacks.
 */
data class DiscoverFilterActions(
    val onSelectType: (DiscoverType) -> Unit,
    val onToggleGenre: (Genre) -> Unit,
    val onMatchAllGenres: (Boolean) -> Unit,
    val onSelectSort: (SortOption) -> Unit,
    val onSetRating: (RatingFilter) -> Unit,
    val onSelectDecade: (Decade) -> Unit,
    val onSelectYear: (Int) -> Unit,
    val onSelectCertification: (String) -> Unit,
    val onSelectLanguage: (String) -> Unit,
    val onToggleHideWatched: () -> Unit,
    val onClearFilters: () -> Unit,
    val onOpenPanel: (DiscoverFilterId) -> Unit,
)
