package com.solnovex.iptv.ui.screens.vod

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.IptvRepository
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.VodItem
import com.solnovex.iptv.data.repository.VodMediaType
import com.solnovex.iptv.util.currentStrings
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
) : ViewModel() {

    private val _uiState = MutableStateFlow(VodUiState())
    val uiState: StateFlow<VodUiState> = _uiState.asStateFlow()

    private val cache = mutableMapOf<VodMediaType?, VodUiState>()
    private val logoCache = mutableMapOf<String, String?>()
    private val itemCategoryMap = mutableMapOf<String, String>()
    private var currentFilter: VodMediaType? = null

    // Pagination state
    private val PAGE_SIZE = 20
    private val paginationCursors = mutableMapOf<VodMediaType?, Int>()
    private val filteredVodCache = mutableMapOf<VodMediaType?, List<VodItem>>()
    // Cache of all VodItems to avoid reloading them on filter switches
    private var rawVodItemsCache: List<com.solnovex.iptv.data.repository.VodItem>? = null
    private var isLoadingMore = false

    /**
     * Updates the hero item and preloads its logo.
     */
    fun updateHeroItem(item: MediaItem) {
        val cacheKey = logoCacheKey(item)
        val cachedLogo = logoCache[cacheKey]

        val updated = _uiState.value.copy(heroItem = item, logo = cachedLogo)
        _uiState.value = updated
        currentFilter?.let { cache[it] = updated }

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
                    iptvRepository.loadAllVodItems()
                }.also { rawVodItemsCache = it }
                val filtered = if (filterType != null) allVod.filter { it.mediaType == filterType } else allVod
                // distinctBy keeps the first item per id. Pagination indexes into this deduped
                // list, so the cursor stays consistent with filteredVodCache.
                val deduped = filtered.distinctBy { it.id }
                filteredVodCache[filterType] = deduped

                if (deduped.isEmpty()) {
                    _uiState.value = VodUiState(isLoading = false, hasMore = false)
                    return@launch
                }

                // First page only
                val firstPage = deduped.take(PAGE_SIZE)
                // The cursor counts deduped source items consumed, not converted items. If 20 are
                // taken and 2 fail conversion, the cursor is still 20.
                paginationCursors[filterType] = firstPage.size

                // Convert first page on IO thread
                val otherStr = currentStrings(context).otherCategory
                val converted = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    firstPage.mapNotNull { vodItem ->
                        vodToMediaItem(vodItem)?.also { item ->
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
                    logo = heroCandidate?.let { logoCache[logoCacheKey(it)] },
                    hasMore = hasMore
                )
                cache[filterType] = newState
                _uiState.value = newState

                heroCandidate?.let { preloadHeroLogo(it) }
            } catch (e: Exception) {
                _uiState.value = VodUiState(isLoading = false, error = e.message, hasMore = false)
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

                val otherStr = currentStrings(context).otherCategory
                val converted = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    nextPage.mapNotNull { vodItem ->
                        vodToMediaItem(vodItem)?.also { item ->
                            val categoryKey = itemCategoryKey(item)
                            val stableCategory = vodItem.category.ifBlank { otherStr }
                            itemCategoryMap[categoryKey] = stableCategory
                        }
                    }
                }

                val allItems = state.allItems + converted
                val newCursor = cursor + nextPage.size
                val hasMore = newCursor < fullList.size

                // Categories are rebuilt from all loaded items, since a new page can add items to
                // existing groups or create new ones.
                val updatedCategories = if (filter != null) {
                    buildVodCategories(allItems)
                } else {
                    state.categories
                }

                val newState = state.copy(
                    isLoadingMore = false,
                    allItems = allItems,
                    categories = updatedCategories,
                    hasMore = hasMore
                )
                cache[filter] = newState
                _uiState.value = newState
            } catch (_: Exception) {
                _uiState.value = state.copy(isLoadingMore = false)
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
                val updated = current.copy(logo = cachedLogo)
                _uiState.value = updated
                currentFilter?.let { cache[it] = updated }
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
                val updated = current.copy(logo = logoUrl)
                _uiState.value = updated
                currentFilter?.let { cache[it] = updated }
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
        val playableUrl = "vodstream:${vod.streamUrl}"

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
        val fallbackId = vod.id.hashCode().let { kotlin.math.abs(it).coerceAtLeast(1) }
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
