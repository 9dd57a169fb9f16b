package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.solnovex.iptv.data.api.AniSkipResponse
import com.solnovex.iptv.data.api.IntroDbSegment
import com.solnovex.iptv.data.api.IntroDbSegments
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.ui.components.NextEpisodeKeyHandler
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.videoText
import com.solnovex.iptv.ui.theme.videoTextSecondary
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// The player's episode steps: the next episode (up-next overlay, auto-play next) and the skip
// intervals (intro, recap) of the playing episode.

/** The episode after the playing one: the next of its season, else the next season's first (aired only). */
internal suspend fun PlayerViewModel.resolveNextEpisode() {
    val season = currentSeason ?: return
    val episode = currentEpisode ?: return
    if (currentMediaType != MediaType.TV) return
    val next = NextEpisodeResolver({ id, s -> mediaRepository.getSeasonEpisodes(id, s) }).resolve(currentMediaId, season, episode)
    _uiState.update { it.copy(nextEpisode = next) }
}

/** The setting "auto-play next" (per profile, on unless turned off). */
internal fun PlayerViewModel.autoPlayNext(): Flow<Boolean> =
    context.settingsDataStore.data.map { it[profileManager.profileBooleanKey("auto_play_next")] ?: true }

/** Opens the next episode with the add-on, source and binge group of the playing stream. */
internal fun advanceToNextEpisode(
    seasonNumber: Int?,
    episodeNumber: Int?,
    onPlayNext: (Int?, Int?, String, String, String) -> Unit,
    uiStateDelegate: State<PlayerUiState>,
) {
    if (seasonNumber == null || episodeNumber == null) return
    val state = uiStateDelegate.value
    val next = state.nextEpisode ?: return
    val stream = state.selectedStream
    onPlayNext(next.season, next.episode, stream?.addonId.orEmpty(), stream?.source.orEmpty(), stream?.behaviorHints?.bingeGroup.orEmpty())
}

/** Fetches the episode's skip intervals: IntroDB's by IMDb id, else AniSkip's by the MyAnimeList id ARM maps it to. */
internal fun PlayerViewModel.fetchSkipIntervals(imdbId: String, season: Int, episode: Int) {
    viewModelScope.launch {
        val introDb = runCatching { introDbApi.getSegments(imdbId, season, episode) }.getOrNull()
        val aniSkip = if (skipIntervalsOf(introDb, null).isNotEmpty()) null else runCatching {
            val malId = armApi.getByImdb(imdbId).getOrNull(season - 1)?.myanimelist
            malId?.let { aniSkipApi.getSkipTimes(it, episode, listOf("op", "mixed-op", "recap")) }
        }.getOrNull()
        _uiState.update { it.copy(skipIntervals = skipIntervalsOf(introDb, aniSkip)) }
    }
}

/** The skippable intervals (intro, opening, recap) in ms, by start: IntroDB's when it has any, else AniSkip's (seconds). */
internal fun skipIntervalsOf(introDb: IntroDbSegments?, aniSkip: AniSkipResponse?): List<SkipInterval> {
    fun SkipInterval.valid() = takeIf { isAutoSkippable(type) && endMs > startMs && startMs >= 0 }
    fun IntroDbSegment.of(type: String) = if (startMs == null || endMs == null) null else SkipInterval(type, startMs, endMs).valid()
    val fromIntroDb = listOfNotNull(introDb?.recap?.of("recap"), introDb?.intro?.of("intro"))
    if (fromIntroDb.isNotEmpty()) return fromIntroDb.sortedBy { it.startMs }
    if (aniSkip?.found != true) return emptyList()
    return aniSkip.results.orEmpty().mapNotNull { r ->
        val i = r.interval ?: return@mapNotNull null
        SkipInterval(r.skipType ?: return@mapNotNull null, (i.startTime * 1000).toLong(), (i.endTime * 1000).toLong()).valid()
    }.sortedBy { it.startMs }
}

/** The interval the position is in becomes the active one (shown again when it changes). */
internal fun PlayerViewModel.onSkipPosition(positionMs: Long) {
    val active = _uiState.value.skipIntervals.firstOrNull { autoSkipTarget(it.startMs, it.endMs, positionMs) != null }
    if (active != _uiState.value.activeSkipInterval) _uiState.update { it.copy(activeSkipInterval = active, skipIntervalDismissed = false) }
}

/** Skips the active interval: playback goes on just after its end. */
internal fun PlayerViewModel.skipActiveInterval(seekTo: (Long) -> Unit) {
    val interval = _uiState.value.activeSkipInterval ?: return
    _uiState.update { it.copy(skipIntervalDismissed = true) }
    autoSkipTarget(interval.startMs, interval.endMs, interval.startMs)?.let(seekTo)
}

/**
 * The skip button while the position is in an interval, and the up-next overlay near the episode's
 * end (and after it), which plays the next episode at the end when auto-play next is on. [holdsKeys]
 * is set while either takes the keys.
 */
@Composable
internal fun BoxScope.PlayerEpisodeOverlays(
    viewModel: PlayerViewModel,
    uiStateDelegate: State<PlayerUiState>,
    mediaType: MediaType,
    seasonNumber: Int?,
    episodeNumber: Int?,
    onPlayNext: (Int?, Int?, String, String, String) -> Unit,
    playbackState: Int,
    positionMs: Long,
    durationMs: Long,
    seekTo: (Long) -> Unit,
    showControls: MutableState<Boolean>,
    nextEpisodeFocus: FocusRequester,
    subtitleButtonFocus: FocusRequester,
    holdsKeys: MutableState<Boolean>,
) {
    val state = uiStateDelegate.value
    val strings = LocalStrings.current
    val scope = rememberCoroutineScope()
    LaunchedEffect(positionMs, state.skipIntervals) { viewModel.onSkipPosition(positionMs) }
    val interval = state.activeSkipInterval?.takeIf { !state.skipIntervalDismissed }
    if (interval != null) {
        val focus = remember { FocusRequester() }
        PlayerButton(
            if (interval.type == "recap") strings.skipRecap else strings.skipIntro,
            Modifier.align(Alignment.BottomEnd).padding(end = 24.dp, bottom = 140.dp).focusRequester(focus),
        ) { viewModel.skipActiveInterval(seekTo) }
        LaunchedEffect(interval) { requestSkipIntroFocusAfterDelay(focus) }
    }

    val advance = remember(onPlayNext) { AdvanceToNextEpisode32(seasonNumber, episodeNumber, onPlayNext, uiStateDelegate) }
    val cancelled = remember { mutableStateOf(false) }
    val ended = playbackState == Player.STATE_ENDED
    val next = state.nextEpisode
    val nearEnd = durationMs > 0 && (ended || durationMs - positionMs <= minOf(NEXT_EPISODE_LEAD_MS, durationMs / 10))
    val showNext = next != null && !cancelled.value && nearEnd
    if (next != null && showNext) {
        NextEpisodeOverlay(next, advance) {
            cancelled.value = true
            showControls.value = true
            scope.launch { delay(200); runCatching { MediaTypeFocusRequest29(mediaType, nextEpisodeFocus, subtitleButtonFocus)() } }
        }
    }
    // Read as state, so the step runs on the composition's thread (navigation needs the main one).
    val autoNext = remember(viewModel) { viewModel.autoPlayNext() }.collectAsState(initial = false).value
    LaunchedEffect(ended, next, autoNext) {
        if (ended && next != null && !cancelled.value && autoNext) advance()
    }
    val holds = showNext || interval != null
    SideEffect { holdsKeys.value = holds }
}

/** "Up next" with Next Episode and Cancel; the keys move between the two (NextEpisodeKeyHandler). */
@Composable
private fun BoxScope.NextEpisodeOverlay(next: NextEpisodeTarget, onPlayNext: () -> Unit, onCancel: () -> Unit) {
    val strings = LocalStrings.current
    val focusedButton = remember { mutableIntStateOf(0) }
    val focus = remember { FocusRequester() }
    Column(
        Modifier.align(Alignment.TopEnd).padding(24.dp).background(Color.Black.copy(alpha = 0.85f)).padding(16.dp)
            .focusRequester(focus).onKeyEvent(NextEpisodeKeyHandler(onCancel, onPlayNext, focusedButton)).focusable(),
    ) {
        Text(strings.upNext, color = videoTextSecondary, style = SolnovexTypography.caption)
        Text("S${next.season}E${next.episode}", color = videoText, style = SolnovexTypography.sectionTitle)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
            val focus0 = OnFocusSetButton0(focusedButton)
            val focus1 = OnFocusSetButton1(focusedButton)
            OverlayChoice(strings.nextEpisode, focusedButton.intValue == 0, Modifier.onFocusChanged { focus0(it.hasFocus) }, onPlayNext)
            OverlayChoice(strings.cancel, focusedButton.intValue == 1, Modifier.onFocusChanged { focus1(it.hasFocus) }, onCancel)
        }
    }
    LaunchedEffect(Unit) { delay(40); runCatching { focus.requestFocus() } }
}

@Composable
private fun OverlayChoice(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) = Text(
    label,
    color = if (selected) Color.Black else videoText,
    style = SolnovexTypography.body,
    modifier = modifier.background(if (selected) Color.White else Color.White.copy(alpha = 0.12f))
        .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp),
)

/** How long before the end the up-next overlay shows (at most a tenth of the episode). */
private const val NEXT_EPISODE_LEAD_MS = 30_000L
