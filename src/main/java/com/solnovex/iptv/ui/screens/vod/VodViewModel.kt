package com.solnovex.iptv.ui.screens.vod

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.StalkerVodLink
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.solnovex.iptv.data.repository.HiddenContent
import com.solnovex.iptv.data.repository.HiddenContentRepository
import com.solnovex.iptv.data.repository.HiddenScope
import com.solnovex.iptv.data.repository.IptvRepository
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.VodItem
import com.solnovex.iptv.data.repository.VodMediaType
import com.solnovex.iptv.ui.screens.categorygrid.navigateToItem
import com.solnovex.iptv.util.currentStrings
import java.util.Calendar
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds VOD screen state per filter (null = all, MOVIE, SERIES), with 20-item pages loaded from
 * one raw list.
 */
@HiltViewModel
class VodViewModel @Inject constructor(
    private val iptvRepository: IptvRepository,
    private val mediaRepository: MediaRepository,
    @ApplicationContext private val context: Context,
    private val browsePrefs: VodBrowsePrefs,
    hiddenContentRepository: HiddenContentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(VodUiState())
    val uiState: StateFlow<VodUiState> = _uiState.asStateFlow()

    private val cache = mutableMapOf<VodMediaType?, VodUiState>()
    private val logoCache = mutableMapOf<String, String?>()
    private val itemCategoryMap = java.util.concurrent.ConcurrentHashMap<String, String>()
    private var currentFilter: VodMediaType? = null

    // Pagination state
    private val PAGE_SIZE = 20
    private val paginationCursors = mutableMapOf<VodMediaType?, Int>()
    private val filteredVodCache = mutableMapOf<VodMediaType?, List<VodItem>>()
    // Cache of all VodItems to avoid reloading them on filter switches
    private var rawVodItemsCache: List<com.solnovex.iptv.data.repository.VodItem>? = null
    /** Set by refresh: the next read goes to the panel rather than its disk cache. */
    private var refreshing = false
    private var isLoadingMore = false

    // ── The browse screen (VodScreen): paged titles, TMDB data for those in view, config, hidden ──
    private val browseType = MutableStateFlow(VodMediaType.MOVIE)
    /** The titles paged in so far, in provider order, and by id. */
    private val loaded = MutableStateFlow<List<VodItem>>(emptyList())
    private val vodById = mutableMapOf<String, VodItem>()
    /** Titles with their TMDB data, by vodId; ids asked for once (refresh forgets them). */
    private val enriched = MutableStateFlow<Map<String, MediaItem>>(emptyMap())
    private val enrichAsked = mutableSetOf<String>()
    /** False until the panel's list has been read once (found empty or not). */
    private val listRead = MutableStateFlow(false)
    /** Null until known: whether the profile has an IPTV source at all. */
    private val _hasSource = MutableStateFlow<Boolean?>(null)
    val hasSource: StateFlow<Boolean?> = _hasSource.asStateFlow()
    /** The tile whose title is being opened (its TMDB lookup runs), drawn with a spinner. */
    val openingId: MutableState<String?> = mutableStateOf(null)

    /** The browse settings of the active profile for this screen's type. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val config: StateFlow<VodBrowseConfig> = browseType.flatMapLatest(browsePrefs::observe)
        .stateIn(viewModelScope, SharingStarted.Eagerly, VodBrowseConfig())

    val browseState: StateFlow<VodBrowseState> =
        combine(loaded, enriched, config, hiddenContentRepository.content, listRead, ::buildBrowse)
            .stateIn(viewModelScope, SharingStarted.Eagerly, VodBrowseState())

    /** Opens the browse for [type]: its saved config and its titles. */
    fun start(type: VodMediaType) {
        browseType.value = type
        viewModelScope.launch { _hasSource.value = runCatching { iptvRepository.hasSource() }.getOrDefault(false) }
        loadVodContent(type)
    }

    /** Saves [transform] of the current config for this type on the active profile. */
    fun updateConfig(transform: (VodBrowseConfig) -> VodBrowseConfig) {
        val next = transform(config.value)
        viewModelScope.launch { browsePrefs.save(browseType.value, next) }
    }

    /** Looks up TMDB data for the titles in view (once each); their tiles then show it. */
    fun enrichVodIds(ids: List<String>) {
        val todo = ids.filter { it in vodById && enrichAsked.add(it) }
        if (todo.isEmpty()) return
        viewModelScope.launch {
            val found = todo.map { id -> async { vodToMediaItem(vodById.getValue(id))?.takeIf { it.id > 0 }?.let { id to it } } }.awaitAll()
            enriched.update { it + found.filterNotNull() }
        }
    }

    /**
     * Opens [tile]'s details with its VOD stream once its TMDB id is known (looked up now if it
     * is not yet); a title TMDB does not know is not opened.
     */
    fun open(tile: VodTile, onNavigateDetails: (MediaType, Int, String?) -> Unit) {
        val vod = vodById[tile.vodId] ?: return
        if (openingId.value != null) return
        openingId.value = tile.vodId
        viewModelScope.launch {
            val item = enriched.value[tile.vodId] ?: vodToMediaItem(vod)
            // A Stalker portal's title gets its playable link now (create_link).
            val link = vod.streamUrl?.takeIf(StalkerVodLink::isMarker)?.let { runCatching { iptvRepository.resolveStalkerVod(it) }.getOrNull() }
            openingId.value = null
            item?.let { navigateToItem(if (link != null) it.copy(status = "vodstream:$link") else it, onNavigateDetails) }
        }
    }

    private suspend fun buildBrowse(items: List<VodItem>, filled: Map<String, MediaItem>, cfg: VodBrowseConfig, hidden: HiddenContent, ready: Boolean): VodBrowseState {
        val scope = if (browseType.value == VodMediaType.SERIES) HiddenScope.SERIES else HiddenScope.MOVIE
        val other = currentStrings(context).otherCategory
        val shown = items.filterNot { hidden.isHidden(scope, it.name, it.category, it.tmdbId) || hidden.isItemHidden(scope, filled[it.id]?.title) }
        // groupBy keeps the provider's order of first appearance.
        val groups = shown.groupBy { it.category.ifBlank { other } }
        val categories = VodBrowseLogic.orderCategories(groups.map { (name, list) -> VodCategoryInfo(name, list.size) }, cfg)
        val entries = items.mapIndexed { i, v -> VodBrowseLogic.entryOf(v.id, i, v.name, v.year, v.rating, v.addedAt, v.posterUrl) }
        val entryById = entries.associateBy { it.vodId }
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val sections = categories.filterNot { it.name in cfg.hiddenCategories }.mapNotNull { cat ->
            val picked = groups.getValue(cat.name).map { entryById.getValue(it.id) }.filter { VodBrowseLogic.matches(it, cfg, year) }
            VodBrowseLogic.sort(picked, cfg.sort).map { VodTile(it.vodId, filled[it.vodId] ?: fallbackItem(vodById.getValue(it.vodId))) }
                .takeIf { it.isNotEmpty() }?.let { VodBrowseSection(cat.name, it) }
        }
        return VodBrowseState(
            ready = ready, sections = sections, categories = categories, totalCount = items.size,
            visibleCount = sections.sumOf { it.tiles.size }, featured = sections.firstOrNull()?.tiles.orEmpty().take(5),
            hasRatings = entries.any { it.rating != null }, hasYears = entries.any { it.year != null },
            hasAddedDates = entries.any { it.addedAt != null },
        )
    }

    /**
     * Updates the hero item and preloads its logo.
     */
    fun updateHeroItem(item: MediaItem) {
        val cacheKey = logoCacheKey(item)
        val cachedLogo = logoCache[cacheKey]

        val updated = _uiState.value.copy(heroItem = item, heroLogoUrl = cachedLogo)
        _uiState.value = updated
        cache[currentFilter] = updated

        preloadHeroLogo(item)
    }

    /**
     * Loads VOD content with the given filter. Uses cache for instant filter switching.
     * @param filterType null = all VOD, MOVIE/SERIES = filtered.
     */
    fun loadVodContent(filterType: com.solnovex.iptv.data.repository.VodMediaType? = null) {
        val cached = cache[filterType]
        // Only a non-empty cached state counts as a hit, so a filter that earlier produced no
        // items is fetched again.
        if (cached != null && cached.allItems.isNotEmpty()) {
            currentFilter = filterType
            _uiState.value = cached
            loaded.value = filteredVodCache[filterType].orEmpty().take(paginationCursors[filterType] ?: 0)
            return
        }
        // Skips a second load for the filter already on screen with items, such as a repeated call
        // from recomposition.
        if (currentFilter == filterType && _uiState.value.allItems.isNotEmpty()) return
        currentFilter = filterType

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            try {
                // Load all VOD items — cache raw data to avoid reloading on filter switch
                val allVod = rawVodItemsCache ?: kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    iptvRepository.loadAllVodItems(force = refreshing)
                }.also { rawVodItemsCache = it; refreshing = false }
                val filtered = if (filterType != null) allVod.filter { it.mediaType == filterType } else allVod
                // distinctBy keeps the first item per id. Pagination indexes into this deduped
                // list, so the cursor stays consistent with filteredVodCache.
                val deduped = filtered.distinctBy { it.id }
                filteredVodCache[filterType] = deduped
                if (currentFilter != filterType) return@launch

                if (deduped.isEmpty()) {
                    _uiState.value = VodUiState(isLoading = false, hasMore = false)
                    loaded.value = emptyList()
                    return@launch
                }

                // First page only
                val firstPage = deduped.take(PAGE_SIZE)
                // The cursor counts deduped source items consumed, not converted items. If 20 are
                // taken and 2 fail conversion, the cursor is still 20.
                paginationCursors[filterType] = firstPage.size
                firstPage.associateByTo(vodById) { it.id }
                loaded.value = firstPage

                // Convert first page on IO thread
                val otherStr = currentStrings(context).otherCategory
                val converted = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    firstPage.mapNotNull { vodItem ->
                        fallbackItem(vodItem).also { item ->
                            val categoryKey = itemCategoryKey(item)
                            // A blank source category falls back to the localized "other" label,
                            // read before switching to IO.
                            val stableCategory = vodItem.category.ifBlank { otherStr }
                            itemCategoryMap[categoryKey] = stableCategory
                        }
                    }
                }

                val heroCandidate = converted.firstOrNull()
                // Only filtered views are grouped into categories; the unfiltered view shows a
                // flat list.
                val categories = if (filterType != null) buildVodCategories(converted) else emptyList()

                // For example, 45 deduped items give pages of 20, 20 and 5.
                val hasMore = deduped.size > PAGE_SIZE

                val newState = VodUiState(
                    isLoading = false,
                    categories = categories,
                    allItems = converted,
                    heroItem = heroCandidate,
                    heroLogoUrl = heroCandidate?.let { logoCache[logoCacheKey(it)] },
                    hasMore = hasMore
                )
                cache[filterType] = newState
                if (currentFilter != filterType) return@launch
                _uiState.value = newState

                heroCandidate?.let { preloadHeroLogo(it) }
            } catch (e: Exception) {
                _uiState.value = VodUiState(isLoading = false, error = e.message, hasMore = false)
            } finally {
                listRead.value = true
            }
        }
    }

    /**
     * Load next page of VOD items (user scrolled to bottom).
     */
    fun loadMore() {
        // The flag is set synchronously before launching, so repeated scroll-end callbacks cannot
        // start overlapping page loads.
        if (isLoadingMore) return

        val filter = currentFilter
        val state = _uiState.value
        if (!state.hasMore || state.isLoading) return

        val fullList = filteredVodCache[filter] ?: return
        val cursor = paginationCursors[filter] ?: return
        // The cursor has reached the end of the list, so there is nothing left to load.
        if (cursor >= fullList.size) return

        isLoadingMore = true
        viewModelScope.launch {
            _uiState.value = state.copy(isLoadingMore = true)
            try {
                // For example, with 45 items and cursor 40, this takes 5, the cursor becomes 45
                // and hasMore turns false.
                val nextPage = fullList.drop(cursor).take(PAGE_SIZE)
                paginationCursors[filter] = cursor + nextPage.size
                nextPage.associateByTo(vodById) { it.id }
                loaded.update { it + nextPage }

                val otherStr = currentStrings(context).otherCategory
                val converted = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    nextPage.mapNotNull { vodItem ->
                        fallbackItem(vodItem).also { item ->
                            val categoryKey = itemCategoryKey(item)
                            val stableCategory = vodItem.category.ifBlank { otherStr }
                            itemCategoryMap[categoryKey] = stableCategory
                        }
                    }
                }

                // Applied onto the state as it is now: the hero may have moved during the IO wait.
                val now = if (currentFilter == filter) _uiState.value else cache[filter] ?: return@launch
                val allItems = now.allItems + converted
                val newCursor = cursor + nextPage.size
                val hasMore = newCursor < fullList.size

                // Categories are rebuilt from all loaded items, since a new page can add items to
                // existing groups or create new ones.
                val updatedCategories = if (filter != null) {
                    buildVodCategories(allItems)
                } else {
                    now.categories
                }

                val newState = now.copy(
                    isLoadingMore = false,
                    allItems = allItems,
                    categories = updatedCategories,
                    hasMore = hasMore
                )
                cache[filter] = newState
                if (currentFilter == filter) _uiState.value = newState
            } catch (_: Exception) {
                _uiState.value = _uiState.value.copy(isLoadingMore = false)
            } finally {
                // Cleared in finally so a failed page does not block later loadMore calls.
                isLoadingMore = false
            }
        }
    }

    /**
     * Force refresh: clears cache and reloads.
     */
    fun refresh() {
        cache.clear()
        logoCache.clear()
        itemCategoryMap.clear()
        rawVodItemsCache = null
        filteredVodCache.clear()
        paginationCursors.clear()
        isLoadingMore = false
        enriched.value = emptyMap()
        enrichAsked.clear()
        refreshing = true
        // Emptied so loadVodContent does not take the titles on screen for a finished load.
        _uiState.update { it.copy(allItems = emptyList()) }
        loadVodContent(currentFilter)
    }

    /**
     * Stable category key for each item, used in itemCategoryMap.
     * Built from media type, id and status.
     */
    private fun itemCategoryKey(item: MediaItem): String =
        "${item.mediaType.name}-${item.id}-${item.status ?: ""}"

    /**
     * Builds display categories using the itemCategoryMap.
     */
    private fun buildVodCategories(items: List<MediaItem>): List<Category> {
        // Use itemCategoryMap (stable keys set during load) instead of item.status
        val grouped = linkedMapOf<String, MutableList<MediaItem>>()
        for (item in items) {
            // Items with no recorded category are left out of every category.
            val cat = itemCategoryMap[itemCategoryKey(item)] ?: continue
            grouped.getOrPut(cat) { mutableListOf() }.add(item)
        }
        // The linked map keeps categories in first-seen order of the items.
        return grouped.entries.filter { it.value.isNotEmpty() }.map { (name, catItems) ->
            Category(id = name, title = name, items = catItems)
        }
    }

    /**
     * Media type is part of the key so a movie and a TV item sharing an id do not share a logo.
     */
    private fun logoCacheKey(item: MediaItem) = "${item.mediaType.name}_${item.id}"

    private fun preloadHeroLogo(item: MediaItem) {
        // Fallback items and placeholders are skipped; an id <= 0 cannot be looked up.
        if (item.id <= 0 || item.isPlaceholder) return
        val key = logoCacheKey(item)
        // containsKey rather than a null check: a stored null means the lookup already ran, or
        // failed, and found no logo, so it is not fetched again.
        if (logoCache.containsKey(key)) {
            val cachedLogo = logoCache[key]
            val current = _uiState.value
            // Same identity check as the async path, on both id and media type.
            if (current.heroItem?.id == item.id && current.heroItem?.mediaType == item.mediaType) {
                val updated = current.copy(heroLogoUrl = cachedLogo)
                _uiState.value = updated
                cache[currentFilter] = updated
            }
            return
        }
        viewModelScope.launch {
            val logoUrl = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                runCatching { mediaRepository.getLogoUrl(item.mediaType, item.id) }.getOrNull()
            }
            logoCache[key] = logoUrl
            val current = _uiState.value
            // Applied only if the hero is still this item; the user may have moved to another hero
            // while the lookup ran.
            if (current.heroItem?.id == item.id && current.heroItem?.mediaType == item.mediaType) {
                val updated = current.copy(heroLogoUrl = logoUrl)
                _uiState.value = updated
                cache[currentFilter] = updated
            }
        }
    }

    /**
     * Converts a VodItem to MediaItem.
     * Strategy:
     *   1. TMDB ID exists → direct lookup via getMovieDetails/getTvDetails
     *   2. No TMDB match → fetch TMDB details using the VOD title via search
     *   3. TMDB unavailable → fallback with IPTV data + "vodstream:" stream URL
     */
    private suspend fun vodToMediaItem(vod: VodItem): MediaItem? {
        val tmdbId = vod.tmdbId
        val type = if (vod.mediaType == VodMediaType.SERIES) MediaType.TV else MediaType.MOVIE
        // Save actual stream URL for playback
        val playableUrl = vod.streamUrl?.let { "vodstream:$it" }

        // Step 1: If TMDB ID exists, try direct lookup (most reliable)
        if (tmdbId != null && tmdbId > 0) {
            val item = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                runCatching {
                    if (type == MediaType.TV) mediaRepository.getTvDetails(tmdbId)
                    else mediaRepository.getMovieDetails(tmdbId)
                }.getOrNull() ?: runCatching {
                    // Type mismatch: try opposite type
                    if (type == MediaType.TV) mediaRepository.getMovieDetails(tmdbId)
                    else mediaRepository.getTvDetails(tmdbId)
                }.getOrNull()
            }
            if (item != null) {
                return item.copy(status = playableUrl)
            }
        }

        // Step 2: No TMDB match — try matching by title via TMDB search
        // Clean the title: remove quality tags, episode numbers, etc.
        val cleanTitle = cleanVodNameForSearch(vod.name)
        // Titles shorter than 2 characters after cleaning go straight to the fallback.
        if (cleanTitle.length >= 2) {
            val searchResult = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                runCatching {
                    val results = mediaRepository.search(cleanTitle)
                    // Prefer exact type match, then any match
                    results.firstOrNull { it.mediaType == type }
                        ?: results.firstOrNull()
                }.getOrNull()
            }
            if (searchResult != null && searchResult.id > 0) {
                // Fetch full TMDB details for the search result
                val enriched = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    runCatching {
                        if (searchResult.mediaType == MediaType.TV) mediaRepository.getTvDetails(searchResult.id)
                        else mediaRepository.getMovieDetails(searchResult.id)
                    }.getOrNull()
                }
                // If the detail lookup fails, the bare search result is used.
                return (enriched ?: searchResult).copy(status = playableUrl)
            }
        }

        // Step 3: TMDB unusable — fallback with IPTV data + "vodstream:" stream URL
        return fallbackItem(vod)
    }

    /** A title as the panel lists it, with its "vodstream:" stream URL. */
    private fun fallbackItem(vod: VodItem): MediaItem {
        val type = if (vod.mediaType == VodMediaType.SERIES) MediaType.TV else MediaType.MOVIE
        val playableUrl = vod.streamUrl?.let { "vodstream:$it" }
        // Negative, so it is never taken for a TMDB id (navigateToItem opens only ids above 0).
        val fallbackId = -vod.id.hashCode().let { kotlin.math.abs(it).coerceAtLeast(1) }
        return MediaItem(
            id = fallbackId,
            title = vod.name,
            overview = "",
            year = vod.year ?: "",
            tmdbRating = vod.rating ?: "",
            mediaType = type,
            image = vod.posterUrl ?: "",
            backdrop = vod.posterUrl,
            status = playableUrl
        )
    }

    /**
     * Cleans VOD title for TMDB search.
     */
    private fun cleanVodNameForSearch(name: String): String {
        var clean = name.trim()
        // Drops a 2–3 letter prefix with a separator, e.g. "EN: Title" becomes "Title".
        clean = clean.replace(Regex("^[A-Za-z]{2,3}\\s*[:\\-|/]\\s*"), "")
        // Drops a leading number with a separator, e.g. "12. Title" becomes "Title".
        clean = clean.replace(Regex("^\\d{1,4}\\s*[.\\-|:]\\s*"), "")
        // Removes episode markers such as "S01E05".
        clean = clean.replace(Regex("\\b[Ss]\\d{1,2}\\s*[Ee]\\d{1,3}\\b"), "")
        // Removes season or episode phrases such as "2. Sezon".
        clean = clean.replace(Regex("\\b\\d{1,2}\\.?\\s*(Sezon|Season|B\u00f6l\u00fcm|Bolum|Episode)\\b", RegexOption.IGNORE_CASE), "")
        clean = clean.replace(Regex("\\b(HD|FHD|UHD|4K|720p|1080p|2160p|HEVC|x265|x264)\\b", RegexOption.IGNORE_CASE), "")
        // Removes any bracketed text, e.g. "[Multi]".
        clean = clean.replace(Regex("\\[.*?]"), "")
        clean = clean.replace(Regex("\\((?:backup|yedek|offline|t\u00fcrk\u00e7e|altyaz\u0131l\u0131|dublaj)\\)", RegexOption.IGNORE_CASE), "")
        clean = clean.replace(Regex("\\s+"), " ").trim()
        // Trims trailing separators left by the removals above, e.g. "Title -" becomes "Title".
        clean = clean.replace(Regex("[\\s:\\-|]+$"), "").trim()
        return clean
    }
}
