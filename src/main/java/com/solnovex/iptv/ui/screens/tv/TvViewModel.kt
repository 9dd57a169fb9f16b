/*
 * The TV screen's state holder: one TvUiState flow, filled by a snapshot load and by observers of
 * the repository's config, favourite, recent, hidden, locked, order, prefs and session flows, each
 * folding its value into a copy of the state. refresh loads the snapshot with a progress callback.
 * After a successful load, maybeWarmStartupGuide picks the start groups with
 * buildStartupWarmGroups and passes their channel ids to the prefetch routine, which merges guide
 * entries through mergeNowNext. List edits go through edit, which saves and then pushes a cloud
 * backup.
 */
package com.solnovex.iptv.ui.screens.tv

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvNowNext
import com.solnovex.iptv.data.model.IptvProgram
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.CloudSyncRepository
import com.solnovex.iptv.data.repository.IptvConfig
import com.solnovex.iptv.data.repository.IptvRepository
import com.solnovex.iptv.data.repository.IptvTvSessionState
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val ALL_CHANNELS_GROUP_NAME: String = "All Channels"
private const val FAVORITES_GROUP_NAME: String = "My Favorites"
private const val RECENTLY_WATCHED_GROUP_NAME: String = "Recently Watched"
/**
 * Cap passed to the repository each time a played channel is added to the recent list.
 */
private const val RECENTLY_WATCHED_MAX: Int = 20

/**
 * Joins the three trimmed URLs with '|', so configs that differ only in surrounding whitespace
 * give the same signature; for example m3u " a ", epg "" and portal "b" give "a||b".
 */
internal fun tvConfigSignature(config: IptvConfig): String =
    buildString {
        append(config.m3uUrl.trim())
        append('|')
        append(config.epgUrl.trim())
        append('|')
        append(config.stalkerPortalUrl.trim())
    }

/**
 * Orders the groups whose guide is warmed first: the favourites list, the last watched group,
 * favourite groups, then every other group, each kept only if it has visible channels. distinct
 * keeps the first place of a repeated name, and take caps the result at 12. It returns nothing
 * when the state has no groups, even if favourites exist.
 */
internal fun buildStartupWarmGroups(state: TvUiState): List<String> {
    val groups = state.groups()
    if (groups.isEmpty()) return emptyList()

    val favGroup = FAVORITES_GROUP_NAME
        .takeIf { state.filteredChannels(it).isNotEmpty() }
        ?.let(::listOf)
        .orEmpty()

    val lastWatched = state.tvSession.lastGroupName
        .takeIf { it.isNotBlank() && state.filteredChannels(it).isNotEmpty() }
        ?.let(::listOf)
        .orEmpty()

    val favoriteGroups = state.snapshot.favoriteGroups
        .filter { state.filteredChannels(it).isNotEmpty() }

    val restOfGroups = groups.filter { group ->
        state.filteredChannels(group).isNotEmpty()
    }

    return (
        favGroup +
            lastWatched +
            favoriteGroups +
            restOfGroups
        )
        .distinct()
        .take(12)
}

/**
 * Live TV: the profile's IPTV snapshot (channels, groups, guide) with its favourites, recent,
 * hidden and locked groups, kept in step with the stored config; loads guide data for what is on
 * screen, programme lists, catch-up and VOD matches of programmes.
 */
@HiltViewModel
class TvViewModel @Inject constructor(
    internal val iptvRepository: IptvRepository,
    private val cloudSyncRepository: CloudSyncRepository,
    private val tmdbApi: TmdbApi,
    @ApplicationContext private val context: Context,
) : ViewModel() {
    /**
     * Internal so the collectors, the progress callback and the prefetch extension in this package
     * can write it.
     */
    internal val _uiState = MutableStateFlow(TvUiState())
    val uiState: StateFlow<TvUiState> = _uiState.asStateFlow()

    internal var lastObservedConfigSignature: String? = null
    /**
     * The latest snapshot load; refresh cancels it before starting another, and
     * maybeWarmStartupGuide waits while it is active.
     */
    internal var refreshJob: Job? = null
    /**
     * Makes the startup warm-up run at most once per ViewModel, even after later refreshes.
     */
    private var startupGuideWarmed = false

    init {
        refresh(force = false, showLoading = true)
        viewModelScope.launch {
            // The inner combine merges config with both favourite lists into one value, and the
            // outer one adds recent channels and hidden groups; a new value from any of the five
            // flows reaches the collector.
            combine(
                combine(
                    iptvRepository.observeConfig(),
                    iptvRepository.observeFavoriteChannels(),
                    iptvRepository.observeFavoriteGroups(),
                    ::combineConfigAndFavorites,
                ),
                iptvRepository.observeRecentChannels(),
                iptvRepository.observeHiddenGroups(),
                ::nestConfigAndFavorites,
            ).collect(TvViewModelConfigCollector(this@TvViewModel))
        }
        viewModelScope.launch { iptvRepository.observeIptvPrefs().collect(TvViewModelPrefsCollector(this@TvViewModel)) }
        viewModelScope.launch { iptvRepository.observeTvSession().collect(TvViewModelSessionCollector(this@TvViewModel)) }
        viewModelScope.launch {
            iptvRepository.observeGroupOrder().collect { order -> _uiState.update { it.copy(groupOrder = order) } }
        }
        viewModelScope.launch {
            iptvRepository.observeLockedGroups().collect { locked -> _uiState.update { it.copy(lockedGroups = locked.toSet()) } }
        }
        viewModelScope.launch { iptvRepository.observeHiddenContent().collect { hidden -> _uiState.update { it.copy(hidden = hidden) } } }
    }

    /** Loads the snapshot (again when [force]); [showLoading] shows the progress while it loads. */
    fun refresh(force: Boolean = false, showLoading: Boolean = true) {
        // Cancelling the previous load leaves only the newest one writing the snapshot.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // When showLoading is false, an earlier error stays in the state until this load
            // succeeds.
            if (showLoading) _uiState.update { it.copy(isLoading = true, error = null) }
            runCatching {
                iptvRepository.loadSnapshot(forceRefresh = force, onProgress = TvViewModelRefreshProgress(showLoading, this@TvViewModel))
            }.onSuccess { snapshot ->
                _uiState.update { it.copy(snapshot = snapshot, isLoading = false, loadingMessage = null, loadingPercent = null, error = null) }
                // Cleared only if no newer refresh has replaced it. Clearing it before the warm-up
                // matters: this coroutine is still active, so maybeWarmStartupGuide would
                // otherwise return at once.
                if (refreshJob === coroutineContext[Job]) refreshJob = null
                maybeWarmStartupGuide()
            }.onFailure { error ->
                if (error is kotlinx.coroutines.CancellationException) throw error
                _uiState.update { it.copy(isLoading = false, loadingMessage = null, error = error.message ?: error.javaClass.simpleName) }
            }
        }
    }

    /** Once channels and the saved session are known, loads the guide of the groups the user starts in. */
    fun maybeWarmStartupGuide() {
        val state = _uiState.value
        // Needs the session resolved (for the last watched group), channels loaded and no load
        // running; when these don't hold, a later call can still warm.
        if (startupGuideWarmed || !state.isTvSessionResolved || state.snapshot.channels.isEmpty() || refreshJob?.isActive == true) return
        startupGuideWarmed = true
        // Takes up to 24 channels from each of up to 12 groups, so at most 288 ids; the
        // LinkedHashSet drops channels shared by groups and keeps first-seen order.
        val ids = buildStartupWarmGroups(state)
            .flatMap { group -> state.filteredChannels(group).take(WARM_CHANNELS_PER_GROUP) }
            .mapTo(LinkedHashSet()) { it.id }
        // The first 8 channels that lack data are fetched first, up to 24 eagerly, and the rest
        // among the first 60 in the background.
        viewModelScope.launch { prefetchVisibleCategoryEpgBody(ids, 8, 24, 60) }
    }

    /** Loads the guide of a group's channels, those on screen first. */
    fun prefetchGroupEpg(group: String) {
        // All of the group's channels in display order, so the first ones get the early passes.
        val ids = _uiState.value.filteredChannels(group).mapTo(LinkedHashSet()) { it.id }
        if (ids.isNotEmpty()) viewModelScope.launch { prefetchVisibleCategoryEpgBody(ids, 8, 24, 60) }
    }

    suspend fun refreshGuideFromCache(channelIds: LinkedHashSet<String>) {
        mergeNowNext(iptvRepository.cachedNowNext(channelIds))
    }

    /**
     * An entry with no current, next, upcoming or recent programme counts as missing, so the
     * prefetch passes fetch it again.
     */
    fun hasProgramData(nowNext: IptvNowNext?): Boolean =
        nowNext != null && (nowNext.now != null || nowNext.next != null || nowNext.upcoming.isNotEmpty() || nowNext.recent.isNotEmpty())

    fun mergeNowNext(values: Map<String, IptvNowNext>) {
        if (values.isEmpty()) return
        // Map plus: incoming entries replace existing ones for the same channel id and the rest
        // stay; an empty map is skipped to avoid a needless state emission.
        _uiState.update { it.copy(snapshot = it.snapshot.copy(nowNext = it.snapshot.nowNext + values)) }
    }

    /**
     * Runs the change and then pushes a backup; failures of either are swallowed, and the push
     * runs even when the change failed.
     */
    private fun edit(block: suspend () -> Unit) {
        viewModelScope.launch {
            runCatching { block() }
            // Lists travel with the cloud backup; a failed push is left for the next change.
            runCatching { cloudSyncRepository.pushToCloud() }
        }
    }

    fun toggleFavoriteChannel(channelId: String) = edit { iptvRepository.toggleFavoriteChannel(channelId) }
    fun moveFavoriteChannel(channelId: String, delta: Int) = edit { iptvRepository.moveFavoriteChannel(channelId, delta) }
    fun toggleFavoriteGroup(group: String) = edit { iptvRepository.toggleFavoriteGroup(group) }
    fun toggleHiddenGroup(group: String) = edit { iptvRepository.toggleHiddenGroup(group) }

    /** Moves a playlist group one place up ([delta] -1) or down (+1) in the saved order. */
    fun moveGroup(group: String, delta: Int) {
        val order = _uiState.value.playlistGroups().toMutableList()
        val from = order.indexOf(group)
        val to = from + delta
        if (from < 0 || to !in order.indices) return
        // Example: with order [A, B, C], moveGroup("C", -1) gives from 2 and to 1, and removing C
        // and inserting it at 1 gives [A, C, B]; moving A by -1 gives to -1 and returns.
        order.add(to, order.removeAt(from))
        // The state gets the new order at once, before the save runs.
        _uiState.update { it.copy(groupOrder = order) }
        edit { iptvRepository.saveGroupOrder(order) }
    }

    fun setGroupLocked(group: String, locked: Boolean) = edit { iptvRepository.setGroupLocked(group, locked) }
    suspend fun hasGroupPin(): Boolean = iptvRepository.hasGroupPin()
    suspend fun setGroupPin(pin: String): Boolean = iptvRepository.setGroupPin(pin)
    suspend fun verifyGroupPin(pin: String): Boolean = iptvRepository.verifyGroupPin(pin)

    /** A channel started playing from [group]: it goes first in recent and the group is remembered. */
    fun onChannelPlayed(channel: IptvChannel, group: String?) {
        viewModelScope.launch {
            // Each step has its own runCatching, so a failed recent update still lets the group be
            // saved.
            runCatching { iptvRepository.addRecentChannel(channel.id, RECENTLY_WATCHED_MAX) }
            // Playing from the recent list doesn't replace the remembered group.
            if (group != null && group != GROUP_RECENT) {
                runCatching { iptvRepository.saveTvSession(IptvTvSessionState(lastGroupName = group)) }
            }
        }
    }

    /** The programme list of [channel] (past ones included), kept in the state. */
    suspend fun loadPrograms(channel: IptvChannel): List<IptvProgram> {
        // Repository errors reach the caller here, unlike in catchupUrl and findVodChoice.
        val list = iptvRepository.loadChannelPrograms(channel)
        // Replaces any earlier list for this channel id.
        _uiState.update { it.copy(programs = it.programs + (channel.id to list)) }
        return list
    }

    /** A playable catch-up URL of a past [program] (CatchupUrls), or null. */
    suspend fun catchupUrl(channel: IptvChannel, program: IptvProgram): String? =
        runCatching { iptvRepository.resolveCatchupUrl(channel, program) }.getOrNull()

    /** The film a programme shows, when TMDB knows one by that title and the IPTV library has it. */
    suspend fun findVodChoice(channel: IptvChannel, program: IptvProgram): EpgVodChoice? {
        val title = sanitizeEpgTitle(program.title)
        if (title.isBlank()) return null
        // A failed search counts as no results. Only a movie result whose title (or name, when
        // title is null) equals the cleaned title, ignoring case, is taken.
        val hit = runCatching { tmdbApi.searchMulti(TMDB_API_KEY, title, null).results }.getOrDefault(emptyList())
            .firstOrNull { it.mediaType == "movie" && (it.title ?: it.name).equals(title, ignoreCase = true) } ?: return null
        // The year is the first four characters of the release date, such as "2010" from
        // "2010-07-15", and null when the date is shorter.
        val year = hit.releaseDate?.take(4)?.takeIf { it.length == 4 }
        val source = runCatching {
            iptvRepository.findMovieVodSource(title, year?.toIntOrNull(), null, hit.id)
        }.getOrNull() ?: return null
        // The shown title prefers TMDB's title over the cleaned programme title.
        return EpgVodChoice(EpgVodMatch(MediaType.MOVIE, hit.id, hit.title ?: title, year), program, channel, source)
    }

    private companion object {
        const val WARM_CHANNELS_PER_GROUP = 24
        const val TMDB_API_KEY = "YOUR_TMDB_API_KEY"
    }
}
