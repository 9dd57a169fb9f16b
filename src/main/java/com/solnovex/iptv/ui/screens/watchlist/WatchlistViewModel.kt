/*
 * Turns the active profile's saved titles into screen state for two view models.
 * WatchlistViewModel loads the watchlist once at creation, publishes it, then adds logos one title
 * at a time. LibraryViewModel builds sources from the watchlist, Trakt, Simkl, saved catalogs and
 * enabled home servers, and keeps one selected. refresh, select and reshape all lead to reload,
 * which cancels the running load before loadItems starts again. Titles from every source but home
 * servers are kept unsorted in loaded and arranged locally by arrangeLibrary; home servers receive
 * sort, filter and query and page on the server.
 */
package com.solnovex.iptv.ui.screens.watchlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.CatalogRepository
import com.solnovex.iptv.data.repository.HomeServerLibrarySort
import com.solnovex.iptv.data.repository.HomeServerRepository
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.SimklRepository
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.data.repository.WatchlistRepository
import com.solnovex.iptv.util.runCatchingCancellable
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

/**
 * Page length for both catalog pages and home-server pages.
 */
private const val LIBRARY_PAGE_SIZE = 40

private const val LIBRARY_TRAKT_COLLECTION_ID = "trakt_collection"

const val LIBRARY_MY_WATCHLIST_ID = "my_watchlist"

/**
 * Each status becomes the source id "simkl_<status>" and is passed to getListItems. The list order
 * is the order of the Simkl entries in the source list.
 */
internal val SIMKL_STATUSES = listOf(
    "plantowatch" to LibrarySourceLabel.SIMKL_PLAN,
    "watching" to LibrarySourceLabel.SIMKL_WATCHING,
    "completed" to LibrarySourceLabel.SIMKL_COMPLETED,
    "hold" to LibrarySourceLabel.SIMKL_HOLD,
    "dropped" to LibrarySourceLabel.SIMKL_DROPPED
)

/** A watchlist title as the screen shows it. */
data class WatchlistItem(
    val tmdbId: Int,
    val type: MediaType,
    val title: String,
    val posterPath: String? = null,
)

data class WatchlistUiState(
    val items: List<WatchlistItem> = emptyList(),
    val isLoading: Boolean = true,
    val toastMessage: String? = null,
    val toastType: ToastType = ToastType.INFO,
)

/** The active profile's watchlist (newest first) with the titles' logos. */
@HiltViewModel
class WatchlistViewModel @Inject constructor(
    private val watchlistRepository: WatchlistRepository,
    private val mediaRepository: MediaRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(WatchlistUiState())
    val uiState: StateFlow<WatchlistUiState> = _uiState.asStateFlow()

    /** Logo URLs by "<type>_<tmdbId>". */
    private val _logoUrls = MutableStateFlow<Map<String, String>>(emptyMap())
    val logoUrls: StateFlow<Map<String, String>> = _logoUrls.asStateFlow()

    // Runs once per view model; the screen sees isLoading until the watchlist call returns or
    // fails.
    init {
        viewModelScope.launch {
            val items = try {
                watchlistRepository.getWatchlist()
                    .sortedByDescending { it.addedAt }
                    .map { WatchlistItem(it.tmdbId, it.mediaType, it.title, it.posterPath) }
            } catch (e: Exception) {
                // On failure the list stays empty and the error is shown as a toast; no logos are
                // fetched.
                _uiState.update { it.copy(isLoading = false, toastMessage = e.message ?: e.toString(), toastType = ToastType.ERROR) }
                return@launch
            }
            // Titles are published before any logo lookup, so posters show at once.
            _uiState.update { it.copy(items = items, isLoading = false) }
            // Logos are fetched one after another, and each result is published as it arrives.
            for (item in items) {
                // A title without a logo (or an unreachable source) keeps its poster only.
                val logo = runCatching { mediaRepository.getLogoUrl(item.type, item.tmdbId) }.getOrNull() ?: continue
                _logoUrls.update { it + ("${item.type}_${item.tmdbId}" to logo) }
            }
        }
    }

    fun dismissToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }
}

/**
 * Keeps the [items] of [type] (null: all) whose title holds [query], in [sort]'s order; the items
 * come newest first, which is "recently added". Titles without a rating or date go last.
 */
internal fun arrangeLibrary(items: List<MediaItem>, sort: HomeServerLibrarySort, type: MediaType?, query: String): List<MediaItem> {
    // The query is trimmed and matched case-insensitively; an empty query keeps every title
    // because every string contains "".
    val kept = items.filter { (type == null || it.mediaType == type) && it.title.contains(query.trim(), ignoreCase = true) }
    // Falls back to year when releaseDate is null; a blank result becomes null so nullsLast can
    // put it at the end.
    val date = { item: MediaItem -> (item.releaseDate ?: item.year).ifBlank { null } }
    return when (sort) {
        HomeServerLibrarySort.RECENTLY_ADDED -> kept
        HomeServerLibrarySort.TITLE -> kept.sortedBy { it.title.lowercase() }
        // A rating that does not parse counts as 0.0, so such titles fall behind every positive
        // rating. Kotlin's sorts are stable, so ties keep the newest-added order.
        HomeServerLibrarySort.RATING -> kept.sortedByDescending { it.tmdbRating.toDoubleOrNull() ?: 0.0 }
        // Dates compare as strings, so "2023-04-01" sorts ahead of "2019" here and behind it in
        // the oldest-first case.
        HomeServerLibrarySort.RELEASE_DATE_NEWEST -> kept.sortedWith(compareBy(nullsLast(reverseOrder()), date))
        HomeServerLibrarySort.RELEASE_DATE_OLDEST -> kept.sortedWith(compareBy(nullsLast(), date))
    }
}

/**
 * The library: the sources of the active profile by section (my list, the Trakt collection and
 * Simkl's lists; saved catalogs; home-server collections) and the selected source's titles,
 * sorted and filtered. Home servers sort, filter and page on the server; catalogs page here.
 */
@HiltViewModel
class LibraryViewModel @Inject constructor(
    private val watchlistRepository: WatchlistRepository,
    private val traktRepository: TraktRepository,
    private val simklRepository: SimklRepository,
    private val catalogRepository: CatalogRepository,
    private val mediaRepository: MediaRepository,
    private val homeServerRepository: HomeServerRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()

    /** Logo URLs by "<type>_<id>". */
    private val _logoUrls = MutableStateFlow<Map<String, String>>(emptyMap())
    val logoUrls: StateFlow<Map<String, String>> = _logoUrls.asStateFlow()

    /** The selected source's titles as loaded, before sort and filter (all sources but home servers). */
    private var loaded: List<MediaItem> = emptyList()
    /**
     * The running item load; reload cancels it, so only the latest selection writes items.
     */
    private var loadJob: Job? = null
    private var sourcesJob: Job? = null

    init {
        refresh()
    }

    /**
     * Cancels both jobs first, so a slow earlier source load cannot overwrite the new one.
     */
    fun refresh() {
        sourcesJob?.cancel()
        loadJob?.cancel()
        sourcesJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val sources = loadSources()
            // Keeps the selected id if that source still exists. Otherwise it takes the first
            // source in the current section, or "" when the section is empty.
            _uiState.update { state ->
                state.copy(sources = sources, selectedSourceId = state.selectedSourceId.takeIf { id -> sources.any { it.id == id } }
                    ?: sources.firstOrNull { it.section == state.section }?.id.orEmpty())
            }
            reload()
        }
    }

    /**
     * With an empty section, select(null) clears the selection but keeps the section just set.
     */
    fun selectSection(section: LibrarySection) {
        _uiState.update { it.copy(section = section) }
        select(_uiState.value.sourcesOf(section).firstOrNull())
    }

    fun select(source: LibrarySource?) {
        // totalCount and serverName are cleared because only home-server loads set them again.
        _uiState.update { it.copy(selectedSourceId = source?.id.orEmpty(), section = source?.section ?: it.section, totalCount = null, serverName = "") }
        reload()
    }

    fun setSort(sort: HomeServerLibrarySort) = reshape { it.copy(sort = sort) }

    fun setMediaFilter(type: MediaType?) = reshape { it.copy(mediaFilter = type) }

    fun setQuery(query: String) = reshape { it.copy(query = query) }

    /** The next page of a home-server collection or catalog, while there is one. */
    fun loadMore() {
        val state = _uiState.value
        // Ignores calls while any load runs or when the last page reported no more. This keeps two
        // appends from using the same offset.
        if (!state.hasMore || state.isLoading || state.isLoadingMore) return
        _uiState.update { it.copy(isLoadingMore = true) }
        loadJob = viewModelScope.launch { loadItems(append = true) }
    }

    private fun reshape(change: (LibraryUiState) -> LibraryUiState) {
        _uiState.update(change)
        val state = _uiState.value
        // A home server must fetch again because it sorts and filters on the server. Other sources
        // are rearranged from loaded without any network call.
        if (state.selectedSource?.kind == LibrarySourceKind.HOME_SERVER) reload()
        else _uiState.update { it.copy(items = arrangeLibrary(loaded, it.sort, it.mediaFilter, it.query)) }
    }

    private fun reload() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch { loadItems(append = false) }
    }

    private suspend fun loadSources(): List<LibrarySource> {
        // A catalog failure leaves only the other sources. Preinstalled catalogs are left out.
        val catalogs = runCatching { catalogRepository.getCatalogs() }.getOrDefault(emptyList()).filterNot { it.isPreinstalled }
        val connections = homeServerRepository.getConnections().first().filter { it.enabled }
        // Hidden collections are keys of the form "<connectionId>/<collectionId>".
        val hidden = homeServerRepository.hiddenLibraries.first()
        // Order in the list: my watchlist, the Trakt collection, the five Simkl lists, saved
        // catalogs, then home-server collections. The id prefixes keep ids of different kinds
        // apart.
        return listOf(
            LibrarySource(LIBRARY_MY_WATCHLIST_ID, "", LibrarySourceKind.MY_WATCHLIST, LibrarySourceLabel.MY_WATCHLIST, "saved"),
            LibrarySource(LIBRARY_TRAKT_COLLECTION_ID, "", LibrarySourceKind.TRAKT_COLLECTION, LibrarySourceLabel.TRAKT_COLLECTION, "trakt"),
        ) + SIMKL_STATUSES.map { (status, label) ->
            LibrarySource("simkl_$status", "", LibrarySourceKind.SIMKL_LIST, label, "simkl", simklStatus = status)
        } + catalogs.map { LibrarySource("catalog_${it.id}", it.title, LibrarySourceKind.CATALOG, catalog = it) } +
            connections.flatMap { connection ->
                homeServerRepository.fetchCollections(connection).filterNot { "${connection.id}/${it.id}" in hidden }.map {
                    LibrarySource("server_${connection.id}_${it.id}", it.name, LibrarySourceKind.HOME_SERVER, group = connection.serverName, collection = it)
                }
            }
    }

    private suspend fun loadItems(append: Boolean) {
        // The state is read once, so sort, filter, query and offset all come from the same moment.
        val state = _uiState.value
        val source = state.selectedSource
        if (!append) {
            loaded = emptyList()
            // isLoading is only set when a source is selected; with none, the screen shows an
            // empty list that is not loading.
            _uiState.update { it.copy(items = emptyList(), isLoading = source != null, isLoadingMore = false, hasMore = false, error = null, notLinked = false) }
        }
        source ?: return
        runCatchingCancellable {
            var hasMore = false
            val more: List<MediaItem>? = when (source.kind) {
                // Details are fetched for the whole watchlist, then matched back by type and id in
                // newest-first order. A title TMDB can't describe keeps its stored title and
                // poster.
                LibrarySourceKind.MY_WATCHLIST -> watchlistRepository.getWatchlist().sortedByDescending { it.addedAt }.let { list ->
                    val found = withDetails(list.map { it.mediaType to it.tmdbId }).associateBy { it.mediaType to it.id }
                    list.map { found[it.mediaType to it.tmdbId] ?: MediaItem(it.tmdbId, it.title, mediaType = it.mediaType, image = posterUrl(it.posterPath)) }
                }
                // A null collection or list marks the account as not linked below.
                LibrarySourceKind.TRAKT_COLLECTION -> traktRepository.getCollection()?.let { withDetails(it) }
                LibrarySourceKind.SIMKL_LIST -> simklRepository.getListItems(source.simklStatus.orEmpty())?.let { withDetails(it) }
                // The offset is the number of catalog titles already in loaded; the page says
                // whether more remain.
                LibrarySourceKind.CATALOG -> mediaRepository.loadCustomCatalogPage(source.catalog!!, loaded.size, LIBRARY_PAGE_SIZE)
                    .also { hasMore = it.hasMore }.items
                LibrarySourceKind.HOME_SERVER -> {
                    val collection = source.collection!!
                    val connection = homeServerRepository.getConnections().first().first { it.id == collection.connectionId }
                    // Appending continues after the items already shown; a fresh load starts at 0.
                    val offset = if (append) state.items.size else 0
                    // The media filter becomes null for all, true for series only, and false for
                    // movies only.
                    val (page, total) = homeServerRepository.fetchCollectionPage(connection, collection, state.sort,
                        state.mediaFilter?.let { it == MediaType.TV }, state.query, offset, LIBRARY_PAGE_SIZE)
                    val items = page.map {
                        // A missing tmdbId becomes 0, which the logo loop below skips.
                        MediaItem(it.tmdbId ?: 0, it.title, overview = it.overview, mediaType = if (it.isSeries) MediaType.TV else MediaType.MOVIE, image = it.posterUrl.orEmpty())
                    }
                    // Items are appended directly because the server already sorted them. Example:
                    // offset 40, page 40, total 95 gives 80 < 95, so more; then offset 80, page 15
                    // gives 95, so done.
                    _uiState.update { s -> s.copy(items = s.items + items, totalCount = total, serverName = connection.serverName, hasMore = offset + page.size < total) }
                    // Null skips the merge into loaded below, since home-server items never go
                    // through arrangeLibrary.
                    null
                }
            }
            // Only Trakt and Simkl return null from their loads, so this path means that account
            // is not linked.
            if (more == null && source.kind != LibrarySourceKind.HOME_SERVER) {
                _uiState.update { it.copy(isLoading = false, notLinked = true) }
                return
            }
            if (more != null) {
                loaded = loaded + more
                // The whole loaded list is rearranged, so a new catalog page is merged into the
                // current sort and filter. hasMore is true only for a catalog with more pages.
                _uiState.update { it.copy(items = arrangeLibrary(loaded, it.sort, it.mediaFilter, it.query), hasMore = hasMore) }
            }
            _uiState.update { it.copy(isLoading = false, isLoadingMore = false) }
        }.onFailure { e ->
            _uiState.update { it.copy(isLoading = false, isLoadingMore = false, error = e.message ?: e.toString()) }
            // Returns before the logo loop, so a failed load fetches no logos.
            return
        }
        // Walks only the items shown after filtering, skipping ids of 0 or less and logos already
        // known from earlier loads.
        for (item in _uiState.value.items) {
            if (item.id <= 0 || "${item.mediaType}_${item.id}" in _logoUrls.value) continue
            val logo = runCatching { mediaRepository.getLogoUrl(item.mediaType, item.id) }.getOrNull() ?: continue
            _logoUrls.update { it + ("${item.mediaType}_${item.id}" to logo) }
        }
    }

    /** The titles of [refs] as TMDB describes them, in the same order; those it can't give are left out. */
    private suspend fun withDetails(refs: List<Pair<MediaType, Int>>): List<MediaItem> = coroutineScope {
        // A new semaphore is made for each call and shared by all its lookups through
        // loadCatalogItem.
        val permits = Semaphore(6)
        // awaitAll keeps the input order. If one lookup throws, coroutineScope cancels the others
        // and rethrows.
        refs.map { (type, id) -> async { mediaRepository.loadCatalogItem(permits, type, id) } }.awaitAll().filterNotNull()
    }

    /**
     * A path starting with "/" becomes the base URL plus "w342" plus the path; any other path is
     * used as it is; null gives "".
     */
    private fun posterUrl(path: String?): String =
        path?.let { if (it.startsWith("/")) "${BuildConfig.TMDB_IMAGE_BASE_URL}w342$it" else it }.orEmpty()
}
