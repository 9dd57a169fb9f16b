/*
 * Drives the details page of one title. load resets the state and starts loadAll, which fetches
 * the details first and then fans out parallel loads; each one writes through updateState, which
 * drops the write unless currentMediaId and currentMediaType still name the title it was made for.
 * Streams are fetched per play target by loadStreams, and each call bumps streamRequestId so that
 * isCurrentRequest rejects results and VOD lookups from older requests. Seasons, episodes, the
 * resume point and the watched marks feed buildPlayTarget and the season selection, and later user
 * actions reuse the same guards.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.datastore.preferences.core.stringPreferencesKey
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.Episode
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.PersonDetails
import com.solnovex.iptv.data.model.StreamRanking
import com.solnovex.iptv.data.model.StreamSortMode
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.repository.ContinueWatchingItem
import com.solnovex.iptv.data.repository.LauncherContinueWatchingRepository
import com.solnovex.iptv.data.repository.LocalWatchlistItem
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.ParentalGuideRepository
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.data.repository.StreamRepository
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.data.repository.WatchHistoryRepository
import com.solnovex.iptv.data.repository.WatchlistRepository
import com.solnovex.iptv.data.repository.formatResumeClock
import com.solnovex.iptv.data.repository.resolveEpisodeVodOnlyResult
import com.solnovex.iptv.data.repository.resolveMovieVodOnly
import com.solnovex.iptv.util.ContinueWatchingSelector
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.EpisodePointer
import com.solnovex.iptv.util.EpisodeProgressSnapshot
import com.solnovex.iptv.util.Strings
import com.solnovex.iptv.util.WatchedEpisodeSnapshot
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The details page of one title: its TMDB details, then in parallel its logo, cast, trailer,
 * similar titles, reviews, streaming services, watchlist state, parental guide, collection (movies)
 * or seasons and episodes (series), the play target (resume point or next episode) and the
 * streams of that target, which arrive progressively from the add-ons and the IPTV VOD library.
 * Each write is guarded by the title (and, for streams, the request) it was made for.
 */
@HiltViewModel
class DetailsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val mediaRepository: MediaRepository,
    internal val traktRepository: TraktRepository,
    internal val watchHistoryRepository: WatchHistoryRepository,
    internal val launcherContinueWatchingRepository: LauncherContinueWatchingRepository,
    internal val streamRepository: StreamRepository,
    internal val watchlistRepository: WatchlistRepository,
    private val parentalGuideRepository: ParentalGuideRepository,
    private val profileManager: ProfileManager,
) : ViewModel() {

    /**
     * The single state holder: every write goes through update or updateState, and the screen only
     * reads the uiState view of it.
     */
    internal val _uiState = MutableStateFlow(DetailsUiState())
    val uiState: StateFlow<DetailsUiState> = _uiState.asStateFlow()

    /**
     * Together with currentMediaType, this names the title on screen. Only load changes it, and
     * guarded writes compare their captured id and type against it.
     */
    internal var currentMediaId = 0
        private set
    internal var currentMediaType = MediaType.MOVIE
        private set

    /**
     * The fields below are set per load: strings, vodStreamUrl and the two settings come from load
     * and loadAll, and resume is set once its fetch finishes. Each Job is cancelled before it is
     * replaced.
     */
    private var strings: Strings = EnglishStrings
    private var includeSpecials = false
    private var qualityFilterPreset: String? = null
    private var vodStreamUrl: String? = null
    private var resume: ResumeInfo? = null
    /**
     * Incremented by each loadStreams. A stream result only lands while its captured id still
     * equals this, so only the latest request can write streams.
     */
    private var streamRequestId = 0L
    private var loadJob: Job? = null
    private var streamsJob: Job? = null
    private var episodesJob: Job? = null

    /** The title's ids on other services. */
    data class ExternalIds(val imdbId: String?)

    /** Loads the title once per page; [vodStreamUrl] is an IPTV VOD stream the title was opened with. */
    fun load(mediaType: MediaType, mediaId: Int, initialSeason: Int?, initialEpisode: Int?, vodStreamUrl: String?, strings: Strings) {
        /**
         * A repeat call for the same title returns here. loadJob stays non-null after it finishes,
         * so this view model never reloads the same title through load, even after an error.
         */
        if (loadJob != null && mediaId == currentMediaId && mediaType == currentMediaType) return
        loadJob?.cancel()
        currentMediaId = mediaId
        currentMediaType = mediaType
        this.vodStreamUrl = vodStreamUrl
        this.strings = strings
        /**
         * Resets everything so nothing from the previous title shows. The season defaults to 1
         * when none was given.
         */
        _uiState.value = DetailsUiState(currentSeason = initialSeason ?: 1)
        loadJob = viewModelScope.launch { loadAll(mediaType, mediaId, initialSeason, initialEpisode) }
    }

    private suspend fun loadAll(type: MediaType, id: Int, initialSeason: Int?, initialEpisode: Int?) = coroutineScope {
        val vm = this@DetailsViewModel
        // Settings are read once from the first emission, so later changes apply only on a new
        // load.
        val prefs = context.settingsDataStore.data.first()
        val profileId = profileManager.getProfileId()
        // Boolean settings use a key per profile and fall back to the given default when it is
        // unset.
        fun setting(name: String, default: Boolean) = prefs[profileManager.profileBooleanKeyFor(profileId, name)] ?: default
        includeSpecials = setting("include_specials", false)
        // Unlike the booleans, the quality preset is read from one plain key shared by all
        // profiles.
        qualityFilterPreset = prefs[stringPreferencesKey("quality_filter_preset")]
        val item = try {
            loadItemDetails(type, vm, id)
        } catch (e: Exception) {
            // Cancellation is rethrown so that a load cancelled by a newer load is not shown as an
            // error.
            if (e is CancellationException) throw e
            _uiState.update { it.copy(isLoading = false, error = strings.unableToLoadContent) }
            // A details failure ends the whole load, so none of the parallel fetches below are
            // started.
            return@coroutineScope
        }
        _uiState.update {
            it.copy(item = item, isLoading = false, showBudget = setting("show_budget", false), trailerAutoPlay = setting("trailer_auto_play", true),
                trailerSoundEnabled = setting("trailer_sound_enabled", false), spoilerBlur = setting("spoiler_blur", false),
                trailerDelaySec = prefs[stringPreferencesKey("trailer_delay")]?.toIntOrNull() ?: 3)
        }
        // Each async starts its fetch at once, and the matching launch below waits for it and
        // writes the result.
        val logo = async { loadLogo(vm, type, id) }
        val cast = async { loadCast(vm, type, id) }
        val trailer = async { loadTrailerKey(type, id) }
        val similar = async { loadSimilar(type, id) }
        val reviews = async { loadReviews(type, id) }
        val services = async { loadStreamingServices(type, id) }
        // The result is kept in resume so that selectEpisode can restore the saved position for
        // that exact episode.
        val resumeDeferred = async { loadResumeInfo(vm, id, type, initialSeason, initialEpisode).also { resume = it } }
        // Only series get season progress. For movies this stays null, which skips the season
        // block below.
        val progress = if (type == MediaType.TV) async { loadSeasonProgress(id) } else null
        launch { loadLogo(logo, vm, id, type) }
        launch { loadCast(cast, vm, id, type) }
        launch { loadTrailer(trailer, vm, id, type) }
        launch { loadSimilarLogos(this, similar, vm, id, type) }
        launch { loadDetailsReviews(reviews, id, type) }
        launch { loadDetailsStreamingServices(services, id, type) }
        launch {
            // A failure counts as not being in the watchlist.
            val inWatchlist = runCatching { loadWatchlistStatus(type, id) }.getOrDefault(false)
            updateState(id, type) { it.copy(isInWatchlist = inWatchlist) }
        }
        launch {
            // The IMDb id is null on failure. The parental warnings are looked up afterwards in
            // the same coroutine because they need that id.
            val imdbId = runCatching { loadExternalIds(vm, type, id).imdbId }.getOrNull()
            updateState(id, type) { it.copy(imdbId = imdbId) }
            val warnings = parentalGuideRepository.warningsFor(imdbId)
            updateState(id, type) { it.copy(parentalWarnings = warnings) }
        }
        if (type == MediaType.MOVIE) {
            launch { loadDetailsCollection(id) }
            // A movie has no episode to wait for, so its streams start right away, alongside the
            // play target.
            loadStreams(item, null, null)
        }
        launch {
            resolvePlayTarget(initialSeason, initialEpisode, type, vm, resumeDeferred, strings, id, type, progress)
            // A series fetches streams only once its play target is set. A target of S2E5 fetches
            // S2E5, and a target without season or episode falls back to S1E1.
            if (type == MediaType.TV) _uiState.value.let { loadStreams(item, it.playTargetSeason ?: 1, it.playTargetEpisode ?: 1) }
        }
        if (progress != null) launch {
            applySeasonProgress(initialSeason, initialEpisode, type, _uiState.value, progress, resumeDeferred, vm, id, type)
            val seasons = _uiState.value.let { seasonNumbers(it.totalSeasons, it.seasonProgress) }
            // When no season was given, this waits for the resume point and takes its season. A
            // failed fetch gives null.
            val start = initialSeason ?: runCatching { resumeDeferred.await() }.getOrNull()?.season
            // The chosen season is used only if it is shown; otherwise the first regular season,
            // else 1. For example, with seasons [0, 1, 2] and a resume season of 3, season 1 is
            // selected; with only [0], season 1 is selected.
            selectSeason(start?.takeIf { it in seasons } ?: seasons.firstOrNull { it > 0 } ?: 1)
        }
    }

    /**
     * The write is dropped when the page has moved to another title since the request was made.
     */
    internal fun updateState(requestMediaId: Int, requestMediaType: MediaType, transform: (DetailsUiState) -> DetailsUiState) {
        if (requestMediaId == currentMediaId && requestMediaType == currentMediaType) _uiState.update(transform)
    }

    /**
     * Stream writes also need the request id, so a newer request for the same title also
     * invalidates older ones.
     */
    internal fun isCurrentRequest(requestId: Long, requestMediaType: MediaType, requestMediaId: Int): Boolean =
        requestId == streamRequestId && requestMediaType == currentMediaType && requestMediaId == currentMediaId

    /**
     * The IMDb id may be null when the repository has none cached.
     */
    internal suspend fun resolveExternalIds(mediaType: MediaType, mediaId: Int): ExternalIds =
        ExternalIds(mediaRepository.getCachedImdbId(mediaType, mediaId))

    // ─── Seasons and episodes ───────────────────────────────────────────────

    fun selectSeason(season: Int) {
        val id = currentMediaId
        // Episodes are cleared at once so the previous season's list is not shown while loading.
        _uiState.update { it.copy(currentSeason = season, episodes = emptyList()) }
        episodesJob?.cancel()
        episodesJob = viewModelScope.launch {
            // A failure shows an empty episode list.
            val episodes = runCatching { loadEpisodes(this@DetailsViewModel, id, season) }.getOrDefault(emptyList())
            // The type is fixed to TV, and the list applies only if that season is still selected.
            // Otherwise a slower earlier request could overwrite a later selection.
            updateState(id, MediaType.TV) { if (it.currentSeason == season) it.copy(episodes = episodes) else it }
        }
    }

    /** Makes [episode] what Play opens (at its resume point, if it has one) and finds its streams. */
    fun selectEpisode(episode: Episode) {
        val item = _uiState.value.item ?: return
        val season = episode.seasonNumber
        val number = episode.episodeNumber
        // The saved position applies only to the exact season and episode and only when it has a
        // position. Otherwise the episode starts from the beginning with a plain episode label.
        val saved = resume?.takeIf { it.season == season && it.episode == number && it.positionMs != null }
        _uiState.update {
            it.copy(
                playTargetSeason = season,
                playTargetEpisode = number,
                playTargetLabel = saved?.label ?: strings.episodeLabel(season, number),
                playTargetPositionMs = saved?.positionMs,
            )
        }
        loadStreams(item, season, number)
    }

    fun setEpisodeWatched(season: Int, episode: Int, watched: Boolean) {
        // The launch scope is passed to the block when it is invoked.
        viewModelScope.launch { MarkEpisodeWatchedBlock(watched, this@DetailsViewModel, season, episode)(this) }
    }

    /** Watched/total of each season (specials only when the profile includes them). */
    internal suspend fun fetchSeasonProgress(tvId: Int): SeasonProgressResult {
        // Season 0 is dropped unless the profile includes specials.
        val counts = mediaRepository.getSeasonEpisodeCounts(tvId).filterKeys { includeSpecials || it > 0 }
        // If the watched keys cannot be fetched, every season counts as 0 watched.
        val watched = runCatching { traktRepository.getWatchedEpisodesForShow(tvId) }.getOrDefault(emptySet())
        // Keys look like show_tmdb:<id>:<season>:<episode>. The trailing colon stops season 1 from
        // matching season 10. For example, for show 10, keys 10:1:1..3 with 8 episodes give (3,
        // 8); the count is capped at the total.
        return SeasonProgressResult(counts.mapValues { (season, total) ->
            watched.count { it.startsWith("show_tmdb:$tvId:$season:") }.coerceAtMost(total) to total
        })
    }

    // ─── Play target ────────────────────────────────────────────────────────

    /** The saved resume point of the title (this device's history, then Trakt's); null when none. */
    internal suspend fun fetchResumeInfoFromHistoryOnly(tmdbId: Int, mediaType: MediaType): ResumeInfo? =
        fetchedTraktItem(tmdbId, mediaType, null, null)?.let(::resumeInfoOf)

    /** The resume point ([season]/[episode] preferred), else a series' next unwatched episode. */
    internal suspend fun fetchResumeInfo(tmdbId: Int, mediaType: MediaType, season: Int?, episode: Int?): ResumeInfo {
        // A saved item wins. Failing that, a series gets its next unwatched episode. Unlike the
        // history-only variant, this never returns null: with nothing found, every field is null.
        fetchedTraktItem(tmdbId, mediaType, season, episode)?.let { return resumeInfoOf(it) }
        if (mediaType == MediaType.TV) {
            val watched = runCatching { traktRepository.getWatchedEpisodesForShow(tmdbId) }.getOrDefault(emptySet())
            deriveNextUnwatchedPlayTarget(tmdbId, watched)?.let { return ResumeInfo(it.season, it.episode, it.label, it.positionMs) }
        }
        return ResumeInfo(null, null, null, null)
    }

    private fun resumeInfoOf(item: ContinueWatchingItem): ResumeInfo {
        // The saved position is used when positive; otherwise it is derived from duration and
        // percent progress. For example, 3600 s at 25 gives 900 s.
        val seconds = item.resumePositionSeconds.takeIf { it > 0 } ?: (item.durationSeconds * item.progress / 100)
        val clock = formatResumeClock(seconds)
        // Non-series items, or items missing a season or episode, get a time-only label. A series
        // with a position gets episode plus time, and at 0 seconds only the episode.
        val label = when {
            item.mediaType != MediaType.TV || item.season == null || item.episode == null -> strings.continueAtTime(clock)
            seconds > 0 -> strings.continueAtTimeEpisode(item.season, item.episode, clock)
            else -> strings.continueLabel(item.season, item.episode)
        }
        // The time is stored in milliseconds, so 900 s becomes 900000. Zero stays 0 rather than
        // null.
        return ResumeInfo(item.season, item.episode, label, seconds * 1000)
    }

    /** A resume point wins; else, for a series, the first season not fully watched goes on after its watched episodes. */
    internal fun buildPlayTarget(mediaType: MediaType, progress: SeasonProgressResult?, resume: ResumeInfo?): PlayTarget? {
        // A resume point counts only if it names a season or has a positive position. The all-null
        // ResumeInfo from fetchResumeInfo falls through.
        if (resume != null && (resume.season != null || (resume.positionMs ?: 0L) > 0L)) {
            return PlayTarget(resume.season, resume.episode, resume.label, resume.positionMs)
        }
        if (mediaType != MediaType.TV || progress == null) return null
        // Only regular seasons are considered, in ascending order.
        val regular = progress.progress.toSortedMap().filterKeys { it > 0 }
        val (season, counts) = regular.entries.firstOrNull { it.value.first < it.value.second } ?: return null
        // This assumes episodes were watched in order. {1:(10,10), 2:(3,8)} gives S2E4 with a
        // continue label; {1:(0,10)} gives S1E1 labelled as a start. Null when every season is
        // complete.
        val episode = counts.first + 1
        return PlayTarget(season, episode, episodeTargetLabel(season, episode, regular.values.any { it.first > 0 }), null)
    }

    /** The first episode after the last watched one that is not watched itself. */
    internal suspend fun deriveNextUnwatchedPlayTarget(tmdbId: Int, watchedKeys: Set<String>): PlayTarget? {
        // Without episode counts there is no target.
        val counts = runCatching { mediaRepository.getSeasonEpisodeCounts(tmdbId) }.getOrNull() ?: return null
        val prefix = "show_tmdb:$tmdbId:"
        // Only this show's keys are kept. The rest must be exactly two integers:
        // "show_tmdb:10:2:5" gives (2, 5), and other shapes are dropped.
        val watched = watchedKeys.filter { it.startsWith(prefix) }.mapNotNull { key ->
            val parts = key.removePrefix(prefix).split(':').mapNotNull { it.toIntOrNull() }
            if (parts.size == 2) EpisodePointer(parts[0], parts[1]) else null
        }.toSet()
        // Every episode is listed as not completed; what was watched is passed to the selector
        // separately.
        val episodes = counts.flatMap { (season, total) -> (1..total).map { EpisodeProgressSnapshot(season, it, completed = false) } }
        // The last watched episode is the highest by season, then episode, with specials ignored
        // unless included.
        val last = watched.filter { includeSpecials || it.season > 0 }.maxWithOrNull(compareBy({ it.season }, { it.episode }))
        val next = ContinueWatchingSelector.selectNextEpisodeAfterLastWatched(
            episodes, watched, last?.let { WatchedEpisodeSnapshot(it.season, it.episode) }, includeSpecials,
        ) ?: return null
        return PlayTarget(next.season, next.episode, episodeTargetLabel(next.season, next.episode, last != null), null)
    }

    /**
     * The start label is used only when nothing was watched and the target is S1E1.
     */
    private fun episodeTargetLabel(season: Int, episode: Int, started: Boolean): String =
        if (!started && season == 1 && episode == 1) strings.startS1E1 else strings.continueLabel(season, episode)

    /** Back from the player: watched marks and the play target again; a new target gets its streams. */
    fun refreshAfterPlayerReturn() {
        val item = _uiState.value.item ?: return
        val type = currentMediaType
        val id = currentMediaId
        viewModelScope.launch {
            // The target is captured before the refresh so that a change can be detected
            // afterwards.
            val before = _uiState.value.let { it.playTargetSeason to it.playTargetEpisode }
            try {
                refreshAfterPlayerReturnState(type, id)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // A failed refresh leaves the state as it is and does not touch the streams.
                return@launch
            }
            val after = _uiState.value.let { it.playTargetSeason to it.playTargetEpisode }
            // Only a series whose target changed gets new streams; a movie's streams are kept.
            if (type == MediaType.TV && after != before) loadStreams(item, after.first ?: 1, after.second ?: 1)
        }
    }

    // ─── Streams ────────────────────────────────────────────────────────────

    private fun loadStreams(item: MediaItem, season: Int?, episode: Int?) {
        streamsJob?.cancel()
        // Taking a new id invalidates every earlier request's results.
        val requestId = ++streamRequestId
        val type = currentMediaType
        val id = currentMediaId
        val vod = vodStreamUrl?.let {
            StreamSource(source = item.title, addonName = "IPTV", addonId = StreamRanking.IPTV_VOD_ADDON_ID, quality = "", size = null, url = it)
        }
        // The VOD stream the page was opened with shows immediately, filtered and sorted.
        // Subtitles are cleared, and loading stays on until this request ends.
        _uiState.update { it.copy(streams = sortPlayableStreamsFirst(listOfNotNull(vod)), subtitles = emptyList(), isLoadingStreams = true) }
        streamsJob = viewModelScope.launch {
            val imdbId = runCatching { loadExternalIds(this@DetailsViewModel, type, id).imdbId }.getOrNull()
            // Without an IMDb id no add-ons are asked, and only the opened VOD stream, if any,
            // remains.
            if (imdbId != null) {
                awaitVodSource(imdbId, season, episode, requestId, type, id)
                val results = if (type == MediaType.TV) {
                    // A missing season or episode is asked for as 1.
                    streamRepository.resolveEpisodeStreamsProgressive(imdbId, season ?: 1, episode ?: 1, id, null, emptyList(), "", item.title, "")
                } else {
                    // A non-numeric year is passed as null.
                    streamRepository.resolveMovieStreams(imdbId, item.title, item.year.toIntOrNull())
                }
                // Each emitted result goes to a collector bound to this request's id, type and
                // title.
                results.collect(StreamsResultCollector2(this@DetailsViewModel, requestId, type, id))
            }
            // Only the current request clears the flag, so an older one finishing cannot hide a
            // newer one's loading state.
            if (isCurrentRequest(requestId, type, id)) _uiState.update { it.copy(isLoadingStreams = false) }
        }
    }

    /** Looks the title up in the IPTV VOD library (up to [timeoutMs]) and adds what it finds to the streams. */
    internal fun appendVodSourceInBackground(
        imdbId: String,
        season: Int?,
        episode: Int?,
        timeoutMs: Long,
        requestId: Long,
        requestType: MediaType,
        requestMediaId: Int,
    ) {
        val item = _uiState.value.item ?: return
        viewModelScope.launch {
            val source = if (requestType == MediaType.TV) {
                // A series lookup needs both season and episode. Running out of time gives null
                // and adds nothing.
                if (season == null || episode == null) null
                else withTimeoutOrNull(timeoutMs) { streamRepository.resolveEpisodeVodOnlyResult(item.title, season, episode, imdbId, requestMediaId) }
            } else {
                // For movies the timeout is passed to the repository rather than applied here.
                streamRepository.resolveMovieVodOnly(item.title, item.year.toIntOrNull(), imdbId, requestMediaId, timeoutMs)
            }
            if (source == null || !isCurrentRequest(requestId, requestType, requestMediaId)) return@launch
            // A source whose URL is already listed is ignored; otherwise the list is filtered and
            // sorted again with it.
            _uiState.update { state ->
                if (state.streams.any { it.url == source.url }) state
                else state.copy(streams = sortPlayableStreamsFirst(state.streams + source), isLoadingStreams = false)
            }
        }
    }

    /**
     * The profile's quality preset filters the streams first, then the rest are sorted in the
     * recommended order.
     */
    internal fun sortPlayableStreamsFirst(streams: List<StreamSource>): List<StreamSource> =
        StreamRanking.sort(StreamRanking.filterByQualityPreset(streams, qualityFilterPreset), StreamSortMode.RECOMMENDED)

    // ─── Watchlist and people ───────────────────────────────────────────────

    fun toggleWatchlist() {
        val item = _uiState.value.item ?: return
        // The direction is decided from the state at tap time.
        val add = !_uiState.value.isInWatchlist
        viewModelScope.launch {
            runCatching {
                if (add) {
                    watchlistRepository.addToWatchlist(
                        LocalWatchlistItem(item.id, item.mediaType, item.title, item.image.ifBlank { null }, System.currentTimeMillis()),
                    )
                } else {
                    watchlistRepository.removeFromWatchlist(item.mediaType, item.id)
                }
            }.onSuccess { updateState(item.id, item.mediaType) { it.copy(isInWatchlist = add) } }
        }
    }

    /**
     * Any failure gives null.
     */
    suspend fun personDetails(personId: Int): PersonDetails? =
        runCatching { mediaRepository.getPersonDetails(personId) }.getOrNull()
}
