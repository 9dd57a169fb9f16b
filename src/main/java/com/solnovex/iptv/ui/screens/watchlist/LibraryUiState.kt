/*
 * Holds all library screen state in one immutable value: the sources, the selected source id,
 * sort, filter and query, the titles with their paging flags, and error and toast fields.
 */
package com.solnovex.iptv.ui.screens.watchlist

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.HomeServerLibrarySort

data class LibraryUiState(
    val sources: List<LibrarySource> = emptyList(),
    val section: LibrarySection = LibrarySection.WATCHLISTS,
    val selectedSourceId: String = LIBRARY_MY_WATCHLIST_ID,
    val sort: HomeServerLibrarySort = HomeServerLibrarySort.RECENTLY_ADDED,
    val mediaFilter: MediaType? = null,
    val query: String = "",
    val items: List<MediaItem> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val totalCount: Int? = null,
    val error: String? = null,
    /** The selected source's account (Trakt, Simkl) is not linked. */
    val notLinked: Boolean = false,
    val serverName: String = "",
    val toastMessage: String? = null,
    val toastType: ToastType = ToastType.INFO
) {
    /**
     * Null when no source has the selected id, such as an empty id or before any sources load.
     */
    val selectedSource: LibrarySource?
        get() = sources.firstOrNull { it.id == selectedSourceId }

    /**
     * Keeps the order of the sources list.
     */
    fun sourcesOf(section: LibrarySection): List<LibrarySource> =
        sources.filter { it.section == section }
}
