package com.solnovex.iptv.ui.screens.watchlist

private const val LIBRARY_PAGE_SIZE = 40

private const val LIBRARY_TRAKT_COLLECTION_ID = "trakt_collection"

/**
 * LibraryUiState uses this as its default selectedSourceId.
 */
const val LIBRARY_MY_WATCHLIST_ID = "my_watchlist"

/**
 * List order sets the order of the Simkl statuses.
 */
internal val SIMKL_STATUSES = listOf(
    "plantowatch" to LibrarySourceLabel.SIMKL_PLAN,
    "watching" to LibrarySourceLabel.SIMKL_WATCHING,
    "completed" to LibrarySourceLabel.SIMKL_COMPLETED,
    "hold" to LibrarySourceLabel.SIMKL_HOLD,
    "dropped" to LibrarySourceLabel.SIMKL_DROPPED
)
