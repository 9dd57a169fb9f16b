/*
 * Backs the search screen: a typed query is sent after a short pause, either as a smart discover
 * request or as a title-and-people search, while the chip and Filters selections reload the
 * discover content. All state lives in one SearchUiState flow. Each selector first updates that
 * flow and then calls loadDiscover, which reads the new snapshot, so that order must hold. Three
 * job fields track the running work, and every new call cancels the older job before it launches
 * its own. SmartQuery.parse decides whether the text is treated as a smart request; buildRow
 * fetches one discover row and merges movie and series pages with interleave.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.PersonMediaSearchResult
import com.solnovex.iptv.data.repository.TraktRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Pause after the last keystroke before a query is sent. */
private const val SEARCH_DEBOUNCE_MS = 350L

/**
 * Search and discover: text search (titles and people), smart queries ("similar to …", "top
 * horror movies", "anime"), the chip-driven discover rows ([DiscoverRowsLoader]) and the
 * Filters panel's narrowed discover results.
 */
@HiltViewModel
class SearchViewModel @Inject constructor(
    val mediaRepository: MediaRepository,
    private val traktRepository: TraktRepository,
) : ViewModel() {

    /**
     * Internal, so code elsewhere in the module can write to it; the screen observes only the
     * read-only uiState below.
     */
    internal val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /**
     * The pending debounced search. It is cancelled on every keystroke, so only the newest query
     * can publish results.
     */
    private var searchJob: Job? = null
    /**
     * rowsJob and filteredJob are mutually exclusive loads: loadDiscover cancels both before it
     * starts either one.
     */
    private var rowsJob: Job? = null
    private var filteredJob: Job? = null

    /**
     * Loads the discover content for the default state as soon as the view model is created,
     * before any chip is touched.
     */
    init {
        loadDiscover()
    }

    /**
     * The query is stored at once so the field shows every keystroke. A blank query clears both
     * result lists and the spinner, and it never reaches the network.
     */
    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
        searchJob?.cancel()
        if (query.isBlank()) {
            _uiState.update { it.copy(results = emptyList(), people = emptyList(), isSearching = false) }
            return
        }
        _uiState.update { it.copy(isSearching = true) }
        // The delay is the debounce. A keystroke within 350 ms cancels this job while it waits, so
        // typing "dune" quickly sends a single search, for "dune".
        searchJob = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            val smart = SmartQuery.parse(query)
            // Any failure gives empty results rather than an error state. Smart queries never
            // return people, so that list is empty for them.
            val found = runCatching {
                if (smart != null) executeSmartSearchItems(smart) to emptyList<PersonMediaSearchResult>()
                else mediaRepository.searchWithPeople(query).let { it.items to it.people }
            }.getOrDefault(emptyList<MediaItem>() to emptyList())
            // runCatching also absorbs a cancellation thrown inside the search and returns the
            // defaults. ensureActive then throws, so a cancelled search never overwrites newer
            // results.
            ensureActive()
            _uiState.update { it.copy(results = found.first, people = found.second, isSearching = false) }
        }
    }

    fun selectType(type: DiscoverType) {
        // Genres differ between movies and series, so a genre of the other list is dropped.
        _uiState.update { s -> s.copy(selectedType = type, selectedGenre = s.selectedGenre?.takeIf { it in genresFor(type) }) }
        // Reloads with the type just stored and the genre that survived the filter above.
        loadDiscover()
    }

    fun selectGenre(genre: Genre?) {
        _uiState.update { it.copy(selectedGenre = genre) }
        loadDiscover()
    }

    fun selectCountry(country: Country?) {
        _uiState.update { it.copy(selectedCountry = country) }
        loadDiscover()
    }

    /**
     * Only records which Filters panel is open; unlike the selectors below, it triggers no reload.
     */
    fun openPanel(id: DiscoverFilterId?) = _uiState.update { it.copy(openPanel = id) }

    fun selectSort(sort: SortOption?) = setFilters { it.copy(sort = sort) }
    fun setRating(rating: RatingFilter) = setFilters { it.copy(rating = rating) }
    /**
     * Picking a decade also clears the year, so a year chosen earlier does not stay set alongside
     * the new decade.
     */
    fun selectDecade(decade: Decade?) = setFilters { it.copy(decade = decade, year = null) }
    fun selectYear(year: Int?) = setFilters { it.copy(year = year) }
    fun selectCertification(certification: String?) = setFilters { it.copy(certification = certification) }
    fun selectLanguage(language: String?) = setFilters { it.copy(language = language) }
    fun toggleHideWatched() = setFilters { it.copy(hideWatched = !it.hideWatched) }
    /**
     * Resets every Filters value to its default, then reloads through setFilters like any other
     * filter change.
     */
    fun clearFilters() = setFilters {
        it.copy(sort = null, rating = RatingFilter(), decade = null, year = null, certification = null, language = null, hideWatched = false)
    }

    /**
     * The update must come before loadDiscover, because loadDiscover reads _uiState.value to
     * decide what to load.
     */
    private fun setFilters(change: (SearchUiState) -> SearchUiState) {
        _uiState.update(change)
        loadDiscover()
    }

    /** The chip rows, or the filtered titles while a Filters panel value is set. */
    private fun loadDiscover() {
        // The snapshot is taken once, and the launched work uses it even if the state changes
        // before the work finishes.
        val state = _uiState.value
        rowsJob?.cancel()
        filteredJob?.cancel()
        // Any Filters value switches from the chip rows to a single filtered list.
        if (state.hasFilters) {
            _uiState.update { it.copy(isLoadingFiltered = true) }
            filteredJob = viewModelScope.launch {
                // A failed load shows an empty list. ensureActive then keeps a cancelled load from
                // overwriting a newer one.
                val items = runCatching { loadFiltered(state) }.getOrDefault(emptyList())
                ensureActive()
                _uiState.update { it.copy(filtered = items, isLoadingFiltered = false) }
            }
        } else {
            _uiState.update { it.copy(isLoadingRows = true) }
            // The loader is handed this coroutine's scope and the view model itself.
            rowsJob = viewModelScope.launch { DiscoverRowsLoader(state, this@SearchViewModel).load(this) }
        }
    }

    /**
     * Anime and series both query the TV side. ALL runs both sides at once inside coroutineScope,
     * so a failure on one side cancels the other and fails the whole call; the caller then shows
     * an empty list.
     */
    private suspend fun loadFiltered(state: SearchUiState): List<MediaItem> {
        suspend fun side(tv: Boolean) =
            mediaRepository.discoverFiltered(if (tv) MediaType.TV else MediaType.MOVIE, discoverFilterParams(state, tv))
        val items = when (state.selectedType) {
            DiscoverType.MOVIES -> side(tv = false)
            DiscoverType.TV_SHOWS, DiscoverType.ANIME -> side(tv = true)
            DiscoverType.ALL -> coroutineScope {
                val movies = async { side(tv = false) }
                val shows = async { side(tv = true) }
                interleave(movies.await(), shows.await())
            }
        }
        // Hiding watched titles first initializes the watched cache. Movies are then checked
        // against the watched movie ids, and every other item is checked through
        // hasWatchedEpisodes.
        if (!state.hideWatched) return items
        traktRepository.initializeWatchedCache()
        val watchedMovies = traktRepository.getWatchedMoviesFromCache()
        return items.filterNot { item ->
            if (item.mediaType == MediaType.MOVIE) item.id in watchedMovies else traktRepository.hasWatchedEpisodes(item.id)
        }
    }

    /**
     * One discover row of [type]: anime is series of the Animation genre with the anime keyword,
     * ALL mixes a page of movies and one of series.
     */
    suspend fun buildRow(
        title: String,
        type: DiscoverType,
        genre: String,
        sort: String,
        minVotes: Int,
        lang: String,
        isAnime: Boolean,
        page: Int,
        releaseAfter: String? = null,
        releaseBefore: String? = null,
    ): Category {
        // Blank arguments become null, so no genre or language filter is sent.
        val genreId = genre.ifBlank { null }
        val language = lang.ifBlank { null }
        // Series have no primary release date, so "primary_release_date.desc" becomes
        // "first_air_date.desc"; other sorts pass through unchanged.
        val tvSort = sort.replace("primary_release_date", "first_air_date")
        val items = when {
            // Genre 16 is always included and the extra genre is added without duplicates: ""
            // gives "16", "16" gives "16", and "35" gives "16,35".
            isAnime -> mediaRepository.discoverTv(
                genreId = listOfNotNull("16", genreId).distinct().joinToString(","), sort = tvSort, minVotes = minVotes,
                page = page, language = language, airDateLte = releaseBefore, airDateGte = releaseAfter, originCountry = ANIME_KEYWORD,
            )
            type == DiscoverType.MOVIES -> buildRowMovies(genreId, sort, minVotes, page, language, releaseBefore, releaseAfter)
            // Both pages load concurrently and merge movie, series, movie, series and so on, so
            // three movies and one series give m1, s1, m2, m3.
            type == DiscoverType.ALL -> coroutineScope {
                val movies = async { buildRowMovies(genreId, sort, minVotes, page, language, releaseBefore, releaseAfter) }
                val shows = async { buildRowTv(genreId, tvSort, minVotes, page, language, releaseBefore, releaseAfter) }
                interleave(movies.await(), shows.await())
            }
            else -> buildRowTv(genreId, tvSort, minVotes, page, language, releaseBefore, releaseAfter)
        }
        // The row title doubles as its id, so two rows with the same title share an id.
        return Category(id = title, title = title, items = items, mediaType = if (isAnime) "anime" else DiscoverType.toTmdbType(type))
    }

    /**
     * A query that reads as a request rather than a title: "similar to <title>" (or "like …"),
     * or only type, genre, ranking and filler words ("top 10 horror movies", "anime").
     */
    data class SmartQuery(
        val similarTo: String? = null,
        val genreId: String? = null,
        val sort: String = "popularity.desc",
        val minVotes: Int? = null,
        val type: DiscoverType = DiscoverType.ALL,
    ) {
        /**
         * The word sets used by parse. A word in none of them, and not all digits, makes the query
         * a plain title search.
         */
        companion object {
            private val SIMILAR_PREFIXES = listOf("similar to ", "movies like ", "shows like ", "like ")
            private val MOVIE_WORDS = setOf("movie", "movies", "film", "films")
            private val TV_WORDS = setOf("tv", "series", "show", "shows")
            private val TOP_WORDS = setOf("top", "best", "greatest", "highest")
            private val POPULAR_WORDS = setOf("popular", "trending")
            private val FILLER_WORDS = setOf("the", "of", "all", "time", "rated", "most", "new")

            /** Genre words: the movie genre id, then the series one where TMDB names it otherwise. */
            private val GENRE_WORDS = mapOf(
                "action" to (28 to 10759), "adventure" to (12 to 10759), "animation" to (16 to 16), "animated" to (16 to 16),
                "comedy" to (35 to 35), "comedies" to (35 to 35), "crime" to (80 to 80), "documentary" to (99 to 99),
                "documentaries" to (99 to 99), "drama" to (18 to 18), "dramas" to (18 to 18), "family" to (10751 to 10751),
                "fantasy" to (14 to 10765), "history" to (36 to 36), "horror" to (27 to 27), "mystery" to (9648 to 9648),
                "romance" to (10749 to 10749), "romantic" to (10749 to 10749), "sci-fi" to (878 to 10765),
                "scifi" to (878 to 10765), "thriller" to (53 to 53), "thrillers" to (53 to 53), "war" to (10752 to 10768),
                "western" to (37 to 37),
            )

            /** The smart query [query] asks for, or null for a plain title search. */
            fun parse(query: String): SmartQuery? {
                // The lowercase copy is used only for matching. The title is cut from the trimmed
                // original, so "Similar to Alien" keeps "Alien".
                val q = query.trim().lowercase()
                SIMILAR_PREFIXES.firstOrNull { q.startsWith(it) }?.let { prefix ->
                    val title = query.trim().substring(prefix.length).trim()
                    if (title.isNotEmpty()) return SmartQuery(similarTo = title)
                }
                var type: DiscoverType? = null
                var genre: Pair<Int, Int>? = null
                var ranked: Boolean? = null
                // Words split on anything except letters, digits and hyphens, so "sci-fi" stays
                // one word.
                for (word in q.split(Regex("[^\\p{L}\\p{N}-]+")).filter { it.isNotEmpty() }) {
                    // "anime" always wins the type. Otherwise the first movie or series word
                    // decides it, so "movies tv" means MOVIES. A ranking word beats a popularity
                    // word in either order, and a later genre word replaces an earlier one.
                    when {
                        word == "anime" -> type = DiscoverType.ANIME
                        word in MOVIE_WORDS -> if (type == null) type = DiscoverType.MOVIES
                        word in TV_WORDS -> if (type == null) type = DiscoverType.TV_SHOWS
                        word in TOP_WORDS -> ranked = true
                        word in POPULAR_WORDS -> if (ranked == null) ranked = false
                        word in GENRE_WORDS -> genre = GENRE_WORDS.getValue(word)
                        word in FILLER_WORDS || word.all(Char::isDigit) -> Unit
                        else -> return null
                    }
                }
                // Text made only of filler words and numbers, such as "the 100", stays a title
                // search.
                if (type == null && genre == null && ranked == null) return null
                val kind = type ?: DiscoverType.ALL
                // Series and anime use the series genre id. For example, "fantasy shows" sends
                // 10765, not 14.
                val tv = kind == DiscoverType.TV_SHOWS || kind == DiscoverType.ANIME
                // For example, "top 10 horror movies" gives type MOVIES, genreId "27", sort
                // "vote_average.desc" and minVotes 100.
                return SmartQuery(
                    genreId = genre?.let { (movie, series) -> if (tv) series else movie }?.toString(),
                    sort = if (ranked == true) "vote_average.desc" else "popularity.desc",
                    minVotes = if (ranked == true) 100 else null,
                    type = kind,
                )
            }
        }
    }
}

/** [a] and [b] taken in turns, starting with [a]; the rest of the longer list follows. */
internal fun <T> interleave(a: List<T>, b: List<T>): List<T> =
    (0 until maxOf(a.size, b.size)).flatMap { i -> listOfNotNull(a.getOrNull(i), b.getOrNull(i)) }

/** Fetches the discover rows' logos in the background (see [updateDiscoverRows]). */
internal suspend fun prefetchDiscoverLogos(rows: List<Category>, viewModel: SearchViewModel) = viewModel.updateDiscoverRows(rows)
