/*
 * Describes one library source by id, title and kind, with optional catalog, home-server
 * collection and Simkl status fields, and derives its section from its kind.
 */
package com.solnovex.iptv.ui.screens.watchlist

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.repository.HomeServerCollection

data class LibrarySource(
    val id: String,
    val title: String,
    val kind: LibrarySourceKind,
    val label: LibrarySourceLabel = LibrarySourceLabel.CUSTOM,
    val group: String = "",
    val catalog: CatalogConfig? = null,
    val collection: HomeServerCollection? = null,
    val simklStatus: String? = null,
) {
    /**
     * Recomputed from kind on each access; the when is exhaustive, so adding a kind fails to
     * compile until it is mapped here.
     */
    val section: LibrarySection
        get() = when (kind) {
            LibrarySourceKind.MY_WATCHLIST,
            LibrarySourceKind.TRAKT_COLLECTION,
            LibrarySourceKind.SIMKL_LIST -> LibrarySection.WATCHLISTS
            LibrarySourceKind.CATALOG -> LibrarySection.LISTS
            LibrarySourceKind.HOME_SERVER -> LibrarySection.SERVERS
        }
}
