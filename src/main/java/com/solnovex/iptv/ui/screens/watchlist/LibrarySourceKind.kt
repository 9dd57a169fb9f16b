/*
 * Source kinds that LibrarySource.section groups into watchlists, lists or servers.
 */
package com.solnovex.iptv.ui.screens.watchlist

enum class LibrarySourceKind {
    MY_WATCHLIST,
    TRAKT_COLLECTION,
    SIMKL_LIST,
    CATALOG,
    HOME_SERVER,
}
