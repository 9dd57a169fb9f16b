package com.solnovex.iptv.ui.screens.home

import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.imageLoader
import coil.request.ImageRequest
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvNowNext
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.CatalogRepository
import com.solnovex.iptv.data.repository.ContinueWatchingItem
import com.solnovex.iptv.data.repository.HiddenContent
import com.solnovex.iptv.data.repository.HiddenContentRepository
import com.solnovex.iptv.data.repository.IptvRepository
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.StreamRepository
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.data.repository.TraktSyncService
import com.solnovex.iptv.data.repository.VodMediaType
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The home screen's rows and hero: the preinstalled TMDB rows and the user's catalogs (addon,
 * Trakt, MDBList; paged as the user scrolls), continue watching, favourite live channels with
 * now/next, the IPTV VOD row; the hero's detail fields, the card logos, watched badges and the
 * rate prompt. The row pieces live in this package's extension files (loadHomeCategories,
 * refreshContinueWatching, syncFavoriteTvChannels ...).
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    val mediaRepository: MediaRepository,
    val iptvRepository: IptvRepository,
    val traktRepository: TraktRepository,
    val streamRepository: StreamRepository,
    val catalogRepository: CatalogRepository,
    hiddenContentRepository: HiddenContentRepository,
    traktSyncService: TraktSyncService,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /** Hidden titles and channel groups; the screen leaves them out ([HomeHiddenFilter]). */
    val hiddenContent: StateFlow<HiddenContent> = hiddenContentRepository.content

    private val _cardLogoUrls = MutableStateFlow<Map<String, String>>(emptyMap())

    /** Logo URLs by "<MediaType>_<id>" for the cards and the hero. */
    val cardLogoUrls: StateFlow<Map<String, String>> = _cardLogoUrls.asStateFlow()

    private val _ratePromptVisible = MutableStateFlow(false)
    val ratePromptVisible: StateFlow<Boolean> = _ratePromptVisible.asStateFlow()

    /** Background work logs its failure instead of taking the screen down. */
    private val logFailure = CoroutineExceptionHandler { _, e -> System.err.println("HomeVM: ${e.message ?: e}") }

    internal val networkDispatcher: CoroutineDispatcher = Dispatchers.IO
    internal val isLowRamDevice: Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isLowRamDevice == true

    // ─── Hero and continue watching ─────────────────────────────────────────

    internal val heroDetailsCache: MutableMap<String, HeroDetailsSnapshot> = ConcurrentHashMap()
    internal var lastWatchedBadgesRefreshMs = 0L

    /** Bumped by every [loadHomeData]; older loads stop writing when it moved on. */
    @Volatile
    internal var loadHomeRequestId = 0L
        private set
    internal var lastContinueWatchingItems: List<MediaItem> = emptyList()
    internal var lastContinueWatchingUpdateMs = 0L
    private var heroJob: Job? = null

    // ─── Logos ──────────────────────────────────────────────────────────────

    internal val logoFetchInFlight: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
    private val logoCache = ConcurrentHashMap<String, String>()
    private var logoPublishJob: Job? = null
    private val logoJobs = ConcurrentHashMap<Int, Job>()
    internal val initialLogoPrefetchRows = 3
    internal val prioritizedLogoPrefetchItems = if (isLowRamDevice) 8 else 12
    internal val incrementalLogoPrefetchItems = if (isLowRamDevice) 4 else 8
    internal val incrementalBackdropPrefetchItems = if (isLowRamDevice) 1 else 3

    // ─── Catalog rows ───────────────────────────────────────────────────────

    internal val categoryPaginationStates: MutableMap<String, CategoryPaginationState> = ConcurrentHashMap()
    private val pagesInFlight: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    /** Cards of a custom catalog's first page; further pages come as the row is scrolled. */
    internal val initialCategoryItemCap = 10
    internal var lastResolvedBaseCategories: List<Category> = emptyList()
    private var savedCatalogs: List<CatalogConfig> = emptyList()
    private var loadJob: Job? = null

    /** Live channels of the favourites row by channel id (their stream URLs open live TV). */
    private val favoriteChannels = ConcurrentHashMap<String, IptvChannel>()

    /** Row ids in the order the screen shows them (hidden and empty rows out, the ad row in). */
    @Volatile
    private var displayRowIds: List<String> = emptyList()

    init {
        recordOpenForRatePrompt()
        loadHomeData()
        // A change of the saved catalogs or of the installed addons reloads the rows.
        viewModelScope.launch(logFailure) {
            CatalogSummaryFlow(catalogRepository.observeCatalogs()).distinctUntilChanged().drop(1)
                .collect(ReloadHomeDataCollector(this@HomeViewModel))
        }
        viewModelScope.launch(logFailure) {
            streamRepository.getInstalledAddons()
                .map { addons -> addons.sortedWith(AddonNameComparator()).joinToString("|", transform = AddonSignature) }
                .distinctUntilChanged().drop(1)
                .collect(ReloadHomeDataCollector(this@HomeViewModel))
        }
        viewModelScope.launch(logFailure) { traktSyncService.syncStatus.collect(SyncCompletedCollector(this@HomeViewModel)) }
        // Signing in to Trakt brings its continue-watching entries and watched badges.
        viewModelScope.launch(logFailure) {
            BooleanFilterFlow(traktRepository.isAuthenticated().distinctUntilChanged()).drop(1)
                .collect { refreshContinueWatchingOnly(true) }
        }
    }

    /** Rows, hero and logos the start already had (stored snapshot), shown until the load answers. */
    fun applyStartupSnapshot(categories: List<Category>, heroItem: MediaItem?, heroLogoUrl: String?, logoCache: Map<String, String>) {
        if (logoCache.isNotEmpty() && putCachedLogos(logoCache)) scheduleLogoCachePublish(true)
        if (heroItem != null && heroLogoUrl != null && putCachedLogos(mapOf(homeRowItemKey(heroItem) to heroLogoUrl))) {
            scheduleLogoCachePublish(true)
        }
        val state = _uiState.value
        if (state.categories.isNotEmpty() || categories.none { it.items.isNotEmpty() }) return
        val hero = state.heroItem ?: heroItem ?: firstHero(categories)
        _uiState.value = state.copy(categories = categories, heroItem = hero, heroOverview = hero?.overview.orEmpty())
    }

    // ─── Loading ────────────────────────────────────────────────────────────

    fun loadHomeData() {
        val requestId = ++loadHomeRequestId
        loadJob?.cancel()
        if (_uiState.value.categories.isEmpty()) _uiState.value = _uiState.value.copy(isLoading = true)
        loadJob = viewModelScope.launch(logFailure) {
            val catalogs = withContext(networkDispatcher) { SavedCatalogsLoader(this@HomeViewModel)() }
            savedCatalogs = catalogs
            val currentBase = _uiState.value.categories.filter { it.id != CONTINUE_WATCHING_ID }
            var favoriteTv: Category? = null
            val base = withContext(networkDispatcher) {
                val favorite = async { loadFavoriteTvCategory() }
                val vod = async { IptvVodCategoryFetch(this@HomeViewModel)() }
                val cloudstream = async { loadCloudstreamHomeCategories() }
                favoriteTv = favorite.await()
                loadHomeCategories(catalogs, this@HomeViewModel, currentBase, cloudstream, favoriteTv, vod.await())
            }
            if (requestId != loadHomeRequestId) return@launch
            if (base.isNotEmpty()) lastResolvedBaseCategories = base
            val continueWatching = _uiState.value.categories.firstOrNull { it.id == CONTINUE_WATCHING_ID }
            val rows = listOfNotNull(continueWatching) + base
            val hero = _uiState.value.heroItem?.takeIf { h -> rows.any { row -> row.items.any { it.id == h.id } } } ?: firstHero(rows)
            _uiState.value = _uiState.value.copy(
                categories = rows,
                isLoading = false,
                heroItem = hero,
                heroOverview = if (hero == _uiState.value.heroItem) _uiState.value.heroOverview else hero?.overview.orEmpty(),
            )
            hero?.let(::updateHeroLogo)
            loadCustomCatalogs(catalogs, base)
            // Each follow-up runs on its own, so one failing leaves the others going.
            viewModelScope.launch(logFailure) { refreshContinueWatching(requestId) }
            viewModelScope.launch(logFailure) { refreshWatchedBadges(false) }
            viewModelScope.launch(logFailure) { prefetchLogos(_uiState.value.categories) }
            favoriteTv?.let { favorites -> viewModelScope.launch(networkDispatcher + logFailure) { syncFavoriteTvChannels(favorites) } }
            viewModelScope.launch(networkDispatcher + logFailure) { VodCacheWarmup(this@HomeViewModel).run() }
        }
    }

    /** Custom catalogs (addon, Trakt, MDBList) load three at a time and join the rows as they come. */
    private fun loadCustomCatalogs(catalogs: List<CatalogConfig>, base: List<Category>) {
        val custom = catalogs.filter(::isCustomCatalogConfig)
        if (custom.isEmpty()) return
        val customIds = custom.map { it.id }.toSet()
        val loadedById = ConcurrentHashMap<String, Category>()
        val existingCustomById = _uiState.value.categories.filter { it.id in customIds && it.items.isNotEmpty() }.associateBy { it.id }
        val baseById = base.associateByTo(LinkedHashMap()) { it.id }
        val semaphore = Semaphore(3)
        custom.forEach { cfg ->
            viewModelScope.launch(networkDispatcher + logFailure) {
                CustomCatalogLoadJob(cfg, this@HomeViewModel, catalogs, customIds, semaphore, loadedById, existingCustomById, baseById).run()
            }
        }
    }

    /** Not one of the preinstalled rows: the user's addon, Trakt or MDBList catalog. */
    internal fun isCustomCatalogConfig(cfg: CatalogConfig): Boolean = !cfg.isPreinstalled

    /** Fills the MDBList rows that started empty, once the rows holding them are published. */
    internal suspend fun prefetchCategoryPages(configs: List<CatalogConfig>) {
        val ids = configs.map { it.id }.toSet()
        withTimeoutOrNull(30_000) { _uiState.first { state -> state.categories.any { it.id in ids } } }
        loadCategoryBatches(configs)
        configs.forEach { cfg ->
            val loaded = _uiState.value.categories.firstOrNull { it.id == cfg.id }?.items?.size ?: 0
            categoryPaginationStates[cfg.id] = CategoryPaginationState(loaded, loaded > 0)
        }
    }

    /** Loads the next page of a row when [itemIndex] comes near its end. */
    fun maybeLoadNextPageForCategory(categoryId: String, itemIndex: Int) {
        if (categoryId in LOCAL_ROW_IDS) return
        val category = _uiState.value.categories.firstOrNull { it.id == categoryId } ?: return
        if (category.items.isEmpty() || itemIndex < category.items.size - PAGE_AHEAD) return
        val state = categoryPaginationStates[categoryId] ?: CategoryPaginationState(category.items.size, true)
        if (!state.hasMore || !pagesInFlight.add(categoryId)) return
        viewModelScope.launch(networkDispatcher + logFailure) {
            try {
                val cfg = savedCatalogs.firstOrNull { it.id == categoryId }
                val page = runCatching {
                    if (cfg != null && (isCustomCatalogConfig(cfg) || !cfg.sourceUrl.isNullOrBlank())) {
                        mediaRepository.loadCustomCatalogPage(cfg, state.loadedCount, PAGE_SIZE)
                    } else {
                        mediaRepository.loadHomeCategoryPage(categoryId, state.loadedCount / PAGE_SIZE + 1)
                    }
                }.getOrNull()
                if (page == null) return@launch
                val current = _uiState.value.categories
                val index = current.indexOfFirst { it.id == categoryId }
                if (index < 0) return@launch
                val seen = current[index].items.map(::homeRowItemKey).toHashSet()
                val added = page.items.filter { seen.add(homeRowItemKey(it)) }
                categoryPaginationStates[categoryId] =
                    CategoryPaginationState(state.loadedCount + page.items.size, page.hasMore && added.isNotEmpty())
                if (added.isNotEmpty()) {
                    _uiState.update { s ->
                        val row = s.categories.indexOfFirst { it.id == categoryId }
                        if (row < 0) return@update s
                        val have = s.categories[row].items.map(::homeRowItemKey).toHashSet()
                        val updated = s.categories.toMutableList()
                        updated[row] = s.categories[row].copy(items = s.categories[row].items + added.filter { have.add(homeRowItemKey(it)) })
                        s.copy(categories = updated)
                    }
                }
            } finally {
                pagesInFlight.remove(categoryId)
            }
        }
    }

    // ─── Favourite channels and IPTV VOD ───────────────────────────────────

    /** The favourite live channels with what runs now and next; null without favourites. */
    internal suspend fun buildFavoriteTvCategory(): Category? {
        val snapshot = iptvRepository.loadSnapshot(forceRefresh = false, useCacheIfAvailable = true)
        val channels = snapshot.favoriteChannelIds.mapNotNull { snapshot.channelById[it] }
        if (channels.isEmpty()) return null
        channels.forEach { favoriteChannels[it.id] = it }
        return Category(FAVORITE_TV_ID, FAVORITE_TV_TITLE, channels.map { it.toFavoriteItem(snapshot.nowNext[it.id]) }, "live")
    }

    /** Rebuilds the favourites row from the guide the snapshot now holds. */
    internal suspend fun refreshFavoriteTvEpg(networkFetch: Boolean) {
        val current = _uiState.value.categories.firstOrNull { it.id == FAVORITE_TV_ID } ?: return
        val rebuilt = buildFavoriteTvCategory() ?: return
        withContext(Dispatchers.Main.immediate) { refreshFavoriteTvRow(rebuilt.copy(title = current.title), networkFetch) }
    }

    /** The newest movies of the IPTV VOD library that TMDB knows; null when there are none. */
    internal suspend fun buildIptvVodCategory(): Category? {
        val items = iptvRepository.loadAllVodItems()
            .filter { it.mediaType == VodMediaType.MOVIE && it.tmdbId != null && !it.streamUrl.isNullOrBlank() }
            .sortedByDescending { it.addedAt ?: 0L }
            .distinctBy { it.tmdbId }
            .take(IPTV_VOD_ROW_SIZE)
            .map { vod ->
                MediaItem(
                    id = vod.tmdbId!!,
                    title = vod.name,
                    subtitle = vod.year.orEmpty(),
                    year = vod.year.orEmpty(),
                    tmdbRating = vod.rating.orEmpty(),
                    mediaType = MediaType.MOVIE,
                    image = vod.posterUrl.orEmpty(),
                    status = VOD_STREAM_PREFIX + vod.streamUrl,
                )
            }
        return if (items.isEmpty()) null else Category(IPTV_VOD_ID, IPTV_VOD_TITLE, items, "movie")
    }

    /**
     * Rows of the Cloudstream plugins' home pages. They need the plugin runtime, which stands in
     * here without plugins (CloudstreamProviderRuntime), so there are none.
     */
    internal suspend fun buildCloudstreamHomeCategories(): List<Category> = emptyList()

    internal fun getIptvChannelId(item: MediaItem): String? =
        item.status?.takeIf { it.startsWith(CHANNEL_PREFIX) }?.removePrefix(CHANNEL_PREFIX)

    /** The stream URL of a favourite channel card, for opening live TV on it. */
    fun channelStreamUrl(item: MediaItem): String? = getIptvChannelId(item)?.let { favoriteChannels[it]?.streamUrl }

    internal fun isIptvItem(item: MediaItem): Boolean =
        item.status?.let { it.startsWith(CHANNEL_PREFIX) || it.startsWith(VOD_STREAM_PREFIX) } == true

    /** A live channel as hero: its now/next text is the overview; it has no TMDB details. */
    internal fun applyFavoriteHeroItem(item: MediaItem) {
        _uiState.value = _uiState.value.copy(heroItem = item, heroOverview = item.overview, isHeroDetailsLoading = false)
    }

    private fun IptvChannel.toFavoriteItem(guide: IptvNowNext?): MediaItem {
        val clock = SimpleDateFormat("HH:mm", Locale.getDefault())
        val now = guide?.now?.let { "${clock.format(Date(it.startUtcMillis))}–${clock.format(Date(it.endUtcMillis))}  ${it.title}" }
        val next = guide?.next?.let { "${clock.format(Date(it.startUtcMillis))}  ${it.title}" }
        return MediaItem(
            id = id.hashCode() and Int.MAX_VALUE,
            title = name,
            subtitle = group,
            // "Live TV" stays until the guide is known (FavoriteTvEpgSync swaps such a hero).
            overview = listOfNotNull(now, next).joinToString("\n").ifEmpty { LIVE_TV_OVERVIEW },
            mediaType = MediaType.TV,
            image = logo.orEmpty(),
            status = CHANNEL_PREFIX + id,
        )
    }

    // ─── Continue watching ──────────────────────────────────────────────────

    /** Trakt's and the local continue-watching entries (newest first); [force] skips the cache. */
    internal suspend fun resolveContinueWatchingItems(force: Boolean): List<ContinueWatchingItem> {
        if (force) runCatching { traktRepository.clearContinueWatchingCache() }
        return runCatching { traktRepository.getContinueWatching() }.getOrDefault(emptyList())
    }

    /**
     * One entry per title and episode; an entry without a resume point takes it from another
     * entry of the same episode (Trakt and local history may each know only part of it).
     */
    internal fun mergeContinueWatchingResumeData(items: List<ContinueWatchingItem>): List<ContinueWatchingItem> =
        items.groupBy { Triple(it.mediaType, it.id, it.season to it.episode) }.values.map { group ->
            val first = group.first()
            val withResume = group.firstOrNull { it.resumePositionSeconds > 0 || it.progress > 0 }
            if (withResume == null || withResume === first || first.resumePositionSeconds > 0) first
            else first.copy(
                progress = withResume.progress,
                resumePositionSeconds = withResume.resumePositionSeconds,
                durationSeconds = withResume.durationSeconds.takeIf { it > 0 } ?: first.durationSeconds,
                streamKey = first.streamKey ?: withResume.streamKey,
                streamAddonId = first.streamAddonId ?: withResume.streamAddonId,
                streamTitle = first.streamTitle ?: withResume.streamTitle,
            )
        }

    /** Continue watching and watched badges again (after playback, a sync, or on return). */
    fun refreshContinueWatchingOnly(immediate: Boolean) {
        val requestId = loadHomeRequestId
        viewModelScope.launch(logFailure) {
            refreshContinueWatching(requestId)
            refreshWatchedBadges(immediate)
        }
    }

    /** Drops [item] from continue watching, on this device and on Trakt, and shows the row without it. */
    fun removeFromContinueWatching(item: MediaItem) {
        viewModelScope.launch(logFailure) {
            traktRepository.deletePlaybackForContent(item.id, item.mediaType)
            traktRepository.clearContinueWatchingCache()
            refreshContinueWatchingOnly(true)
        }
    }

    /** On coming back to the screen: refreshes continue watching when it is older than a minute. */
    fun onScreenResumed() {
        if (lastContinueWatchingUpdateMs == 0L || SystemClock.elapsedRealtime() - lastContinueWatchingUpdateMs > 60_000L) {
            refreshContinueWatchingOnly(false)
        }
    }

    // ─── Hero ───────────────────────────────────────────────────────────────

    fun updateHeroItem(item: MediaItem) {
        val current = _uiState.value.heroItem
        if (current != null && current.id == item.id && current.mediaType == item.mediaType && current.status == item.status) return
        heroJob?.cancel()
        updateHeroLogo(item)
        if (isIptvItem(item) || item.isPlaceholder) {
            applyFavoriteHeroItem(item)
            return
        }
        _uiState.value = _uiState.value.copy(heroItem = item, heroOverview = item.overview, isHeroDetailsLoading = true)
        // Callers ask only once focus has settled, so the short debounce applies.
        heroJob = viewModelScope.launch(logFailure) { scheduleHeroDetailsFetch(item, fastScrolling = false) }
    }

    /** The overview the hero prints: the fetched one, else the card's own. */
    internal suspend fun resolveBestOverview(item: MediaItem, overview: String): String =
        overview.ifBlank { item.overview }

    /** Focus moved to ([rowIndex], [itemIndex]) of the shown rows: warm the logos of that row and the next. */
    fun onFocusChanged(rowIndex: Int, itemIndex: Int, isFocused: Boolean) {
        if (!isFocused) return
        val id = displayRowIds.getOrNull(rowIndex) ?: return
        val stateIndex = _uiState.value.categories.indexOfFirst { it.id == id }
        if (stateIndex < 0) return
        preloadLogosForCategory(stateIndex, true)
        preloadLogosForCategory(stateIndex + 1, false)
    }

    /** The screen's row order, so focus positions map onto rows. */
    fun onDisplayRowsChanged(ids: List<String>) {
        displayRowIds = ids
    }

    private fun updateHeroLogo(item: MediaItem) {
        val key = homeRowItemKey(item)
        if (!isActionableMediaItem(item) || isIptvItem(item) || hasCachedLogo(key) || !logoFetchInFlight.add(key)) return
        viewModelScope.launch(networkDispatcher + logFailure) {
            val pair = fetchLogoPair(item) ?: return@launch
            if (putCachedLogos(mapOf(pair))) scheduleLogoCachePublish(true)
        }
    }

    private fun firstHero(rows: List<Category>): MediaItem? = rows.firstNotNullOfOrNull { row ->
        row.items.firstOrNull { isActionableMediaItem(it) && !isIptvItem(it) && !HomeHiddenFilter.isHidden(row.id, it, hiddenContent.value) }
    }

    // ─── Logos ──────────────────────────────────────────────────────────────

    /** Fetches the logos (and warms the backdrops) of row [rowIndex] of the loaded rows. */
    internal fun preloadLogosForCategory(rowIndex: Int, prioritize: Boolean) {
        if (rowIndex !in _uiState.value.categories.indices) return
        if (!prioritize && logoJobs[rowIndex]?.isActive == true) return
        logoJobs[rowIndex]?.cancel()
        logoJobs[rowIndex] = viewModelScope.launch(logFailure) {
            preloadLogosForCategoryTargetJob(this, prioritize, rowIndex)()
        }
    }

    internal fun isActionableMediaItem(item: MediaItem): Boolean = !item.isPlaceholder && item.id > 0

    internal fun hasCachedLogo(key: String): Boolean = logoCache.containsKey(key)

    /** Adds logos to the cache; true when one was new or changed. */
    internal fun putCachedLogos(logos: Map<String, String>): Boolean {
        var changed = false
        logos.forEach { (key, url) -> if (url.isNotBlank() && logoCache.put(key, url) != url) changed = true }
        return changed
    }

    /** Publishes the logo cache to the screen: at once for the visible row, batched otherwise. */
    internal fun scheduleLogoCachePublish(prioritize: Boolean) {
        if (!prioritize && logoPublishJob?.isActive == true) return
        logoPublishJob?.cancel()
        logoPublishJob = viewModelScope.launch {
            delay(if (prioritize) 16L else 250L)
            _cardLogoUrls.value = HashMap(logoCache)
        }
    }

    internal fun preloadLogoImages(urls: List<String>) = preloadImages(urls)

    internal fun preloadBackdropImages(urls: List<String>) = preloadImages(urls)

    private fun preloadImages(urls: List<String>) {
        val loader = context.imageLoader
        urls.filter { it.isNotBlank() }.forEach { url -> loader.enqueue(ImageRequest.Builder(context).data(url).build()) }
    }

    // ─── Rate prompt ────────────────────────────────────────────────────────

    private fun recordOpenForRatePrompt() {
        viewModelScope.launch(logFailure) {
            var show = false
            context.settingsDataStore.edit { prefs ->
                val opens = (prefs[RATE_PROMPT_OPEN_COUNT_KEY] ?: 0) + 1
                RatePromptOpenCountWriter(opens).write(prefs)
                val lastShown = prefs[RATE_PROMPT_LAST_SHOWN_KEY] ?: 0L
                show = prefs[RATE_PROMPT_DISMISSED_KEY] != true && opens >= RATE_PROMPT_MIN_OPENS &&
                    System.currentTimeMillis() - lastShown >= RATE_PROMPT_INTERVAL_MS
            }
            _ratePromptVisible.value = show
        }
    }

    /** "Later": asked again after the interval. */
    fun onRatePromptLater() {
        _ratePromptVisible.value = false
        viewModelScope.launch(logFailure) { context.settingsDataStore.edit { RatePromptDismissEdit()(it) } }
    }

    /** The store listing was opened: never asked again. */
    fun onRatePromptRateNow() {
        _ratePromptVisible.value = false
        viewModelScope.launch(logFailure) { context.settingsDataStore.edit { RatePromptRateNowEdit()(it) } }
    }

    /** How far a row is loaded ([loadedCount] cards or refs) and whether it has more. */
    data class CategoryPaginationState(
        val loadedCount: Int,
        val hasMore: Boolean,
    )

    /** The hero's fetched detail fields of one title (see scheduleHeroDetailsFetch). */
    data class HeroDetailsSnapshot(
        val duration: String,
        val releaseDate: String?,
        val imdbRating: String,
        val tmdbRating: String,
        val budget: Long?,
        val overview: String,
    )

    companion object {
        val RATE_PROMPT_LAST_SHOWN_KEY = longPreferencesKey("rate_prompt_last_shown")
        val RATE_PROMPT_OPEN_COUNT_KEY = intPreferencesKey("rate_prompt_open_count")
        val RATE_PROMPT_DISMISSED_KEY = booleanPreferencesKey("rate_prompt_dismissed")

        /** Home opens before the rate prompt first shows, and the wait after "Later". */
        const val RATE_PROMPT_MIN_OPENS = 5
        const val RATE_PROMPT_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000

        const val CONTINUE_WATCHING_ID = "continue_watching"
        const val FAVORITE_TV_ID = "favorite_tv"
        const val IPTV_VOD_ID = "iptv_vod"

        /** MediaItem.status of a favourite channel card ("iptv:<channel id>"). */
        const val CHANNEL_PREFIX = "iptv:"
        const val VOD_STREAM_PREFIX = "vodstream:"
        const val LIVE_TV_OVERVIEW = "Live TV"
        const val FAVORITE_TV_TITLE = "Favorite TV"
        const val IPTV_VOD_TITLE = "IPTV VOD"

        private const val PAGE_SIZE = 20
        private const val PAGE_AHEAD = 4
        private const val IPTV_VOD_ROW_SIZE = 30
        private val LOCAL_ROW_IDS = setOf(CONTINUE_WATCHING_ID, FAVORITE_TV_ID, IPTV_VOD_ID)
    }
}
