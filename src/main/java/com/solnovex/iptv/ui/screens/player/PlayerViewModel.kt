package com.solnovex.iptv.ui.screens.player

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnovex.iptv.data.api.AniSkipApi
import com.solnovex.iptv.data.api.ArmApi
import com.solnovex.iptv.data.api.IntroDbApi
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.StreamSortMode
import com.solnovex.iptv.data.model.StreamRanking
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.data.model.AutoplayLimits
import com.solnovex.iptv.data.repository.CloudSyncRepository
import com.solnovex.iptv.data.repository.LauncherContinueWatchingRepository
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.data.repository.StreamRepository
import com.solnovex.iptv.data.repository.SubtitleAiRepository
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.data.repository.WatchHistoryRepository
import com.solnovex.iptv.data.repository.resolveEpisodeVodOnlyResult
import com.solnovex.iptv.data.repository.resolveMovieVodOnly
import com.solnovex.iptv.util.APP_LANGUAGE_KEY
import com.solnovex.iptv.util.AppLanguage
import com.solnovex.iptv.util.PipController
import com.solnovex.iptv.util.settingsDataStore
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** How often a playing title's start scrobble is sent again. */
internal const val SCROBBLE_UPDATE_INTERVAL_MS = 5 * 60_000L

/** How often a playing title's progress is written to the history. */
internal const val WATCH_HISTORY_UPDATE_INTERVAL_MS = 30_000L

/** Progress saves outlive the view model: the last one runs while the player route is closing. */
private val progressScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * The player of a movie or an episode: gathers the add-ons' streams and the IPTV VOD source, picks
 * one by the auto-play rules (or plays the stream the route names), resolves it for playback, lists
 * its subtitles with the default language applied, and keeps the progress (history, Trakt, cloud,
 * launcher) as it plays.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val traktRepository: TraktRepository,
    internal val watchHistoryRepository: WatchHistoryRepository,
    internal val cloudSyncRepository: CloudSyncRepository,
    internal val launcherContinueWatchingRepository: LauncherContinueWatchingRepository,
    internal val streamRepository: StreamRepository,
    internal val mediaRepository: MediaRepository,
    internal val profileManager: ProfileManager,
    internal val pipController: PipController,
    internal val introDbApi: IntroDbApi,
    internal val aniSkipApi: AniSkipApi,
    internal val armApi: ArmApi,
    internal val subtitleAiRepository: SubtitleAiRepository,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()
    internal val gson = Gson()

    internal var currentMediaType = MediaType.MOVIE
    internal var currentMediaId = 0
    internal var currentSeason: Int? = null
    internal var currentEpisode: Int? = null
    internal var currentTitle = ""
    internal var currentItemTitle = ""
    internal var currentYear: Int? = null
    internal var currentPoster: String? = null
    internal var currentBackdrop: String? = null
    internal var currentEpisodeTitle: String? = null
    internal var currentImdbId: String? = null
    internal var currentTvdbId: Int? = null
    internal var currentOriginalLanguage: String? = null

    internal var lastIsPlaying = false
    internal var lastScrobbleTime = 0L
    internal var lastWatchHistorySaveTime = 0L
    internal var hasMarkedWatched = false

    private var preferredAddonId: String? = null
    private var preferredSourceName: String? = null
    private var preferredBingeGroup: String? = null
    private var loadJob: Job? = null
    private var playJob: Job? = null
    private val saveMutex = Mutex()

    /** The title's ids on other services. */
    data class ExternalIds(val imdbId: String?, val tvdbId: Int?)

    /** Where playback starts (ms); 0 = from the beginning, or [progressPercent] of the media when only that is known (Trakt's paused playback). */
    data class ResumeData(val positionMs: Long, val progressPercent: Int = 0)

    /** Opens the route's title once: metadata, resume point, then the given stream or the gathered ones. */
    fun load(
        mediaType: MediaType,
        mediaId: Int,
        seasonNumber: Int?,
        episodeNumber: Int?,
        imdbId: String?,
        streamUrl: String?,
        preferredAddonId: String?,
        preferredSourceName: String?,
        preferredBingeGroup: String?,
        startPositionMs: Long?,
    ) {
        if (loadJob != null) return
        currentMediaType = mediaType
        currentMediaId = mediaId
        currentSeason = seasonNumber
        currentEpisode = episodeNumber
        currentImdbId = imdbId?.takeIf { it.isNotBlank() }
        this.preferredAddonId = preferredAddonId
        this.preferredSourceName = preferredSourceName
        this.preferredBingeGroup = preferredBingeGroup
        loadJob = viewModelScope.launch {
            runCatching { loadMetadata(mediaType, mediaId) }
            val resume = resumeDataDeferred(mediaType, mediaId, seasonNumber, episodeNumber, startPositionMs)
            _uiState.update { it.copy(startPositionMs = resume.positionMs, startProgressPercent = resume.progressPercent, title = currentTitle) }
            val imdb = currentImdbId ?: mediaRepository.getCachedImdbId(mediaType, mediaId)
                ?: runCatching { resolveExternalIds(mediaType, mediaId).imdbId }.getOrNull()
            currentImdbId = imdb
            launch { runCatching { applyEpisodeSkipIntervals(mediaType, mediaId, seasonNumber, episodeNumber) }; runCatching { resolveNextEpisode() } }
            if (!streamUrl.isNullOrBlank()) {
                val provided = StreamSource(
                    source = preferredSourceName ?: currentTitle, addonName = preferredSourceName.orEmpty(),
                    addonId = preferredAddonId.orEmpty(), quality = "", size = null, url = streamUrl,
                )
                _uiState.update { it.copy(streams = listOf(provided)) }
                playStream(provided)
                if (imdb != null) {
                    populateStreamsAfterDelay(mediaType, mediaId, seasonNumber, episodeNumber, imdb, streamUrl)
                }
            } else if (imdb == null) {
                _uiState.update { it.copy(isLoading = false, streamLoadError = NO_STREAMS) }
            } else {
                gatherStreams(mediaType, imdb, seasonNumber, episodeNumber, autoplay = true)
            }
        }
    }

    /** Title, artwork and (episodes) the episode's name. */
    internal suspend fun fetchMediaMetadata(type: MediaType, id: Int) {
        val item = if (type == MediaType.TV) mediaRepository.getTvDetails(id) else mediaRepository.getMovieDetails(id)
        currentItemTitle = item.title
        currentYear = item.year.toIntOrNull()
        currentPoster = item.image.takeIf { it.isNotBlank() }
        currentBackdrop = item.backdrop
        val season = currentSeason
        val episode = currentEpisode
        if (type == MediaType.TV && season != null && episode != null) {
            currentEpisodeTitle = runCatching { mediaRepository.getSeasonEpisodes(id, season) }.getOrNull()
                ?.firstOrNull { it.episodeNumber == episode }?.name?.takeIf { it.isNotBlank() }
            currentTitle = "${item.title} S${season}E$episode"
        } else {
            currentTitle = item.title
        }
    }

    /** The IMDb id comes with the title's details (which cache it); TVDB ids are not kept. */
    internal suspend fun resolveExternalIds(type: MediaType, id: Int): ExternalIds {
        mediaRepository.getCachedImdbId(type, id)?.let { return ExternalIds(it, currentTvdbId) }
        if (type == MediaType.TV) mediaRepository.getTvDetails(id) else mediaRepository.getMovieDetails(id)
        return ExternalIds(mediaRepository.getCachedImdbId(type, id), currentTvdbId)
    }

    /** The route's start position, else the saved resume point of this title (or episode). */
    internal suspend fun resolveResumeData(
        mediaType: MediaType,
        mediaId: Int,
        seasonNumber: Int?,
        episodeNumber: Int?,
        startPositionMs: Long?,
    ): ResumeData {
        if (startPositionMs != null && startPositionMs > 0) return ResumeData(startPositionMs)
        val item = runCatching { traktRepository.getContinueWatching() }.getOrDefault(emptyList()).firstOrNull {
            it.id == mediaId && it.mediaType == mediaType && !it.isUpNext &&
                (mediaType != MediaType.TV || (it.season == seasonNumber && it.episode == episodeNumber))
        } ?: return ResumeData(0L)
        val seconds = item.resumePositionSeconds.takeIf { it > 0 } ?: (item.durationSeconds * item.progress / 100)
        return ResumeData(seconds * 1000, if (seconds > 0) 0 else item.progress)
    }

    /** Gathers the streams of the add-ons (progressively) with the IPTV VOD source beside them. */
    private suspend fun gatherStreams(type: MediaType, imdbId: String, season: Int?, episode: Int?, autoplay: Boolean) {
        _uiState.update { it.copy(isLoadingStreams = true, streamLoadError = null) }
        viewModelScope.launch { appendVodSource(type, imdbId, season, episode) }
        val addons = runCatching { streamRepository.installedAddonsForSourceResolution() }.getOrDefault(emptyList())
        val addonCount = streamRepository.getStreamAddons(addons, if (type == MediaType.TV) "series" else "movie", imdbId).size +
            streamRepository.getCloudstreamAddons(addons).size
        val results = if (type == MediaType.TV) {
            streamRepository.resolveEpisodeStreamsProgressive(
                imdbId, season ?: 1, episode ?: 1, currentMediaId, currentTvdbId, emptyList(),
                currentOriginalLanguage.orEmpty(), currentItemTitle, "",
            )
        } else {
            streamRepository.resolveMovieStreams(imdbId, currentItemTitle, currentYear)
        }
        results.collect(
            StreamCollector(
                this, Ref.ObjectRef(), addonCount, Ref.BooleanRef().apply { element = true },
                System.currentTimeMillis(), Ref.BooleanRef().apply { element = !autoplay }, AUTOPLAY_WINDOW_MS,
                currentOriginalLanguage.orEmpty(),
            ),
        )
    }

    /** With a stream given by the route, the others are gathered too (for the source menu) without autoplay. */
    internal suspend fun populateStreamsForProvidedUrl(
        mediaType: MediaType,
        mediaId: Int,
        seasonNumber: Int?,
        episodeNumber: Int?,
        providedImdbId: String?,
        resolvedProvidedUrl: String?,
    ) {
        val imdbId = providedImdbId ?: mediaRepository.getCachedImdbId(mediaType, mediaId) ?: return
        val provided = _uiState.value.streams.filter { it.url == resolvedProvidedUrl }
        gatherStreams(mediaType, imdbId, seasonNumber, episodeNumber, autoplay = false)
        // The given stream stays in the list, first, if the add-ons did not offer it themselves.
        _uiState.update { s -> s.copy(streams = provided.filter { p -> s.streams.none { it.url == p.url } } + s.streams) }
        // The route's stream comes without subtitles of its own: the add-ons' copy of it brings them.
        _uiState.value.streams.firstOrNull { it.url == resolvedProvidedUrl && it.subtitles.isNotEmpty() }?.let { runCatching { selectStream(imdbId, it) } }
    }

    /** Looks the title up in the IPTV VOD library and adds it to the streams; with nothing playing yet it is chosen. */
    internal suspend fun appendVodSourceInBackground(
        mediaType: MediaType,
        imdbId: String,
        season: Int?,
        episode: Int?,
        timeoutMs: Long,
    ) {
        val source = if (mediaType == MediaType.TV) {
            if (season == null || episode == null) null
            else streamRepository.resolveEpisodeVodOnlyResult(currentItemTitle, season, episode, imdbId, currentMediaId)
        } else {
            streamRepository.resolveMovieVodOnly(currentItemTitle, currentYear, imdbId, currentMediaId, timeoutMs)
        } ?: return
        if (source !in StreamRanking.filterByQualityPreset(_uiState.value.streams + source, qualityFilterPreset())) return
        _uiState.update { s ->
            // The route's stream of the same URL (named by details, without its add-on) gives way to it.
            if (s.streams.any { it.url == source.url }) s.copy(
                streams = s.streams.map { if (it.url == source.url) source else it },
                selectedStream = s.selectedStream?.let { if (it.url == source.url) source else it },
            )
            else s.copy(streams = s.streams + source, streamLoadError = null, needsAddonConfiguration = false)
        }
        val state = _uiState.value
        if (state.selectedStream == null && !state.isLoadingStreams) autoplaySelectBest(state.streams, currentOriginalLanguage.orEmpty())
    }

    /**
     * The auto-play choice: the stream the route asked for (same add-on and source),
     * else the best ranked stream of at least the minimum quality set; with none, a single stream
     * plays when "auto-play single source" is on, otherwise the source menu is left to the user.
     * Dolby Vision compatibility is the settings row's value, else the one onboarding set for the profile.
     */
    internal suspend fun autoplaySelectBest(streams: List<StreamSource>, preferredLanguage: String) {
        val prefs = context.settingsDataStore.data.first()
        val minQuality = prefs[profileManager.profileStringKey("auto_play_min_quality")]
        val singleSource = prefs[profileManager.profileBooleanKey("auto_play_single_source")] ?: false
        val dolbyVisionCompat = prefs[booleanPreferencesKey("dolby_vision_compat_enabled")]
            ?: prefs[profileManager.profileBooleanKey("dolby_vision_compat_enabled")] ?: false
        val choice = chooseAutoplayStream(
            streams, minQuality, singleSource, preferredAddonId, preferredSourceName, preferredBingeGroup, dolbyVisionCompat,
        )
        if (choice != null) playStream(choice) else _uiState.update { it.copy(isLoading = false, sourceChoiceNeeded = true) }
    }

    /** Plays [stream]: lists its subtitles, then hands its URL to the player (which reports a failure through [onPlaybackError]). */
    fun playStream(stream: StreamSource) {
        playJob?.cancel()
        _uiState.update { it.copy(selectedStream = stream, error = null, isLoading = false) }
        playJob = viewModelScope.launch {
            // Subtitles are side tracks of the media item: listed before it opens, so that their
            // arrival does not re-prepare (restart) the stream once it plays.
            currentImdbId?.let { imdb ->
                _uiState.update { it.copy(isLoadingSubtitles = true) }
                withTimeoutOrNull(SUBTITLES_WAIT_MS) { runCatching { selectStream(imdb, stream) } }
            }
            ensureActive()
            _uiState.update { it.copy(isLoadingSubtitles = false, playbackUrl = stream.url, playRequest = it.playRequest + 1) }
        }
    }

    /** The player could not play the stream. */
    fun onPlaybackError(message: String) {
        _uiState.update { it.copy(error = message, isLoading = false) }
    }

    /** Plays the chosen stream again, or gathers the streams again when none was chosen. */
    fun retry() {
        val stream = _uiState.value.selectedStream
        if (stream != null) {
            playStream(stream.copy())
            return
        }
        val imdb = currentImdbId ?: return
        _uiState.update { it.copy(error = null, streamLoadError = null) }
        viewModelScope.launch { gatherStreams(currentMediaType, imdb, currentSeason, currentEpisode, autoplay = true) }
    }

    /** Stream key kept with the progress: the add-on and what identifies the stream in it. */
    internal fun buildStreamKey(stream: StreamSource?): String? {
        stream ?: return null
        val id = stream.url?.takeIf { it.isNotBlank() } ?: stream.infoHash?.let { "$it:${stream.fileIdx}" } ?: return null
        return "${stream.addonId}|$id".take(500)
    }

    /** Saves progress (see [saveProgressBody]); runs outside the view model so the last save on leave completes. */
    fun saveProgress(currentPosition: Long, durationMs: Long, percentage: Int, isPlaying: Boolean, playbackState: Int) {
        // Without a known duration there is no progress to keep (it would overwrite a resume point with 0 %).
        if (currentMediaId == 0 || durationMs <= 0) return
        progressScope.launch {
            saveMutex.withLock {
                runCatching { saveProgressBody(percentage, isPlaying, durationMs, currentPosition, playbackState) }
            }
        }
    }

    // ─── Subtitles ──────────────────────────────────────────────────────────

    fun selectSubtitle(subtitle: Subtitle) {
        _uiState.update { it.copy(selectedSubtitle = subtitle) }
        viewModelScope.launch { runCatching { recordSubtitleUsage(subtitle) } }
        viewModelScope.launch { runCatching { applySubtitleAi(subtitle) } }
    }

    fun disableSubtitles() {
        _uiState.update { it.copy(selectedSubtitle = null) }
    }

    internal fun subtitleUsageKey(): Preferences.Key<String> = profileManager.profileStringKey("subtitle_language_usage")

    /**
     * The subtitle language to turn on: the one set in settings ("off" = none, "auto" = the app
     * language), else the language used most often before; null when neither says one.
     */
    internal suspend fun getDefaultSubtitle(): String? {
        val prefs = context.settingsDataStore.data.first()
        val set = prefs[profileManager.profileStringKey("default_subtitle")]?.trim().orEmpty()
        if (set.equals("off", ignoreCase = true) || set.equals("none", ignoreCase = true)) return null
        // "Auto": the app language, unless the audio is in it already.
        if (isAutoSubtitlePreference(set)) return autoSubtitleLanguage(currentOriginalLanguage, AppLanguage.fromCode(prefs[APP_LANGUAGE_KEY]).code)
        if (set.isNotEmpty()) return normalizeLanguage(set)
        val usage = prefs[subtitleUsageKey()]?.let {
            runCatching {
                gson.fromJson<Map<String, Int>>(it, TypeToken.getParameterized(Map::class.java, String::class.java, Int::class.javaObjectType).type)
            }.getOrNull()
        }
        return usage?.maxByOrNull { it.value }?.key
    }

    /** Two-letter code of a language code ("eng", "en-US") or English name ("English"); blank when unknown. */
    internal fun normalizeLanguage(raw: String): String {
        val v = raw.trim().lowercase().substringBefore('-').substringBefore('_')
        if (v.length == 2) return v
        return Locale.getISOLanguages().firstOrNull { code ->
            val l = Locale(code)
            runCatching { l.isO3Language }.getOrNull() == v || l.getDisplayLanguage(Locale.ENGLISH).lowercase() == v
        } ?: if (v.length == 3 && v == "tur") "tr" else ""
    }

    /** A subtitle's two-letter language, from its language code or else its label. */
    internal fun subtitleLanguage(subtitle: Subtitle): String = normalizeLanguage(subtitle.lang.ifBlank { subtitle.label })

    /**
     * Turns on the subtitle of [preferredLang] from [subtitles] (nothing when null or when the audio
     * is already in that language, [originalLanguage]).
     */
    internal fun applyPreferredSubtitle(preferredLang: String?, subtitles: List<Subtitle>, originalLanguage: String?) {
        val target = preferredLang?.let(::normalizeLanguage)?.takeIf { it.isNotEmpty() } ?: return
        if (originalLanguage != null && normalizeLanguage(originalLanguage) == target) return
        val match = subtitles.firstOrNull { subtitleLanguage(it) == target } ?: return
        _uiState.update { it.copy(selectedSubtitle = match) }
        viewModelScope.launch { runCatching { applySubtitleAi(match) } }
    }

    /** The subtitle delay kept (settings, per profile) and applied on each title. */
    internal suspend fun storedSubtitleDelayMs(): Long =
        context.settingsDataStore.data.first()[profileManager.profileLongKey("subtitle_delay_ms")] ?: 0L

    internal fun storeSubtitleDelayMs(value: Long) {
        viewModelScope.launch { context.settingsDataStore.edit { it[profileManager.profileLongKey("subtitle_delay_ms")] = value } }
    }

    /** The settings' quality filter preset, which the gathered sources pass through ([StreamRanking.filterByQualityPreset]). */
    internal suspend fun qualityFilterPreset(): String? =
        context.settingsDataStore.data.first()[stringPreferencesKey("quality_filter_preset")]

    /** The volume boost set in settings (dB, 0 = off). */
    internal val volumeBoostDb: Flow<Int> = context.settingsDataStore.data.map {
        it[profileManager.profileStringKey("volume_boost_db")]?.toIntOrNull() ?: 0
    }

    private companion object {
        const val AUTOPLAY_WINDOW_MS = 3_000L
        const val SUBTITLES_WAIT_MS = 5_000L
        const val NO_STREAMS = "No streams found for this content. The addons may not have sources for this title."
    }
}

/**
 * The auto-play rules over [streams]: a stream matching the preferred add-on and binge group (else
 * source name) wins; else the first of the ranked candidates at or above [minQuality] ("Any",
 * "720p", "1080p", "4K"), non-Dolby-Vision (HDR10) ones first when [dolbyVisionCompat] is on; with
 * no candidate a lone stream is chosen when [singleSource] is on.
 */
internal fun chooseAutoplayStream(
    streams: List<StreamSource>,
    minQuality: String?,
    singleSource: Boolean,
    preferredAddonId: String?,
    preferredSourceName: String?,
    preferredBingeGroup: String? = null,
    dolbyVisionCompat: Boolean = false,
): StreamSource? {
    val minScore = when (AutoplayLimits.normalizeQuality(minQuality)) {
        "4K" -> 4
        "1080p" -> 3
        "720p" -> 2
        else -> 0
    }
    val candidates = StreamRanking.autoplayCandidates(streams, StreamSortMode.RECOMMENDED, AutoplayLimits(), minScore) {
        !it.url.isNullOrBlank()
    }.sortedBy { dolbyVisionCompat && StreamRanking.isDolbyVision(it) }
    val preferred = candidates.firstOrNull { s ->
        !preferredAddonId.isNullOrBlank() && s.addonId == preferredAddonId &&
            (if (!preferredBingeGroup.isNullOrBlank()) s.behaviorHints?.bingeGroup == preferredBingeGroup
            else preferredSourceName == null || s.source == preferredSourceName)
    }
    return preferred
        ?: candidates.firstOrNull()
        ?: streams.singleOrNull()?.takeIf { singleSource && !it.url.isNullOrBlank() }
}
