/*
 * Label choices for a LibrarySource; CUSTOM is the default when none is given.
 */
package com.solnovex.iptv.ui.screens.watchlist

enum class LibrarySourceLabel {
    MY_WATCHLIST,
    TRAKT_COLLECTION,
    SIMKL_PLAN,
    SIMKL_WATCHING,
    SIMKL_COMPLETED,
    SIMKL_HOLD,
    SIMKL_DROPPED,
    CUSTOM,
}
