/*
 * Composes the full-screen player. The view model supplies what to play through uiState, and one
 * ExoPlayer, built once for this composition, plays it inside a PlayerView. Player listeners copy
 * the playback state, duration, playing flag, audio tracks and audio session into Compose state,
 * and the effects and controls read that state to seek, save progress, pick tracks and hide the
 * controls. Scrubbing by keys, taps and drags goes through a preview position and a single pending
 * seek job, which is also handed to the release effect. The menus, error and loading text, casting
 * and episode overlays are layered over the video in one Box, in declaration order.
 */
package com.solnovex.iptv.ui.screens.player

import android.app.Activity
import android.media.audiofx.LoudnessEnhancer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.solnovex.iptv.cast.CastManager
import com.solnovex.iptv.cast.CastRouteChooser
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.ui.components.rememberClockFormat
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.videoText
import com.solnovex.iptv.ui.theme.videoTextSecondary
import com.solnovex.iptv.util.AudioTunnelingPrefs
import com.solnovex.iptv.util.ImmersiveMode
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.StoreFeatures
import com.solnovex.iptv.util.detectDeviceType
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The player route: plays the stream the view model chooses (or the one the route names) from
 * the resume point, with the controls (play/pause, seek, trackbar, clock and "ends at"), the
 * source menu, the subtitle and audio menu (with the subtitle delay), the error with Retry, and
 * progress kept as it plays and when it is left.
 */
@Composable
fun PlayerScreen(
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
    onBack: () -> Unit,
    onPlayNext: (Int?, Int?, String, String, String) -> Unit = { _, _, _, _, _ -> },
    viewModel: PlayerViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val strings = LocalStrings.current
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so load runs once when the screen enters the composition. The route arguments
    // are not keys, so new arguments reaching the same composition do not reload.
    LaunchedEffect(Unit) {
        viewModel.load(
            mediaType, mediaId, seasonNumber, episodeNumber, imdbId, streamUrl,
            preferredAddonId, preferredSourceName, preferredBingeGroup, startPositionMs,
        )
    }
    // The State object is kept as well as its value. Listeners and handlers that are built once
    // read uiStateDelegate.value, so they see the latest state and not the one captured when they
    // were created.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    val uiState = uiStateDelegate.value

    // ── player ──
    val syncState = remember { SubtitleSyncState() }
    // Starts from the stereo-forced flag stored for this device, which onPlayerError sets after an
    // audio output failure. A device that failed once therefore opens in stereo from the start.
    val audioFallback = remember { AudioFallbackState(AudioTunnelingPrefs.isStereoForced(context)) }
    // Built once and never rebuilt on recomposition. syncState and audioFallback are the same
    // objects this composable later writes (delayMs, stereoForced).
    val exoPlayer = remember {
        ExoPlayer.Builder(context, SubtitleSyncRenderersFactory(context, syncState, audioFallback))
            // HTTP for the streams and subtitles, files for the ones SubtitleAiRepository writes.
            .setMediaSourceFactory(DefaultMediaSourceFactory(androidx.media3.datasource.DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true))))
            .build()
    }
    // The released flag is kept twice: as Compose state, which the loops and seek handlers here
    // check, and as an AtomicBoolean, which goes to the release effect.
    val playerReleased = remember { mutableStateOf(false) }
    val playerReleasedAtomic = remember { AtomicBoolean(false) }
    // The pending scrub seek. It is kept in state so each new step can cancel the one before, and
    // so the release effect receives it.
    val controlsSeekJob = remember { mutableStateOf<Job?>(null) }
    // The window: black bars; on phones they hide while the player shows and come back when it leaves.
    val activity = context as? Activity
    DisposableEffect(activity, effect = PlayerScreenDisposableEffect(activity))
    DisposableEffect(activity) {
        activity?.window?.let { ImmersiveMode.hideBars(it, it.decorView) }
        WindowInsetsRestore(activity?.window, detectDeviceType(context))
    }
    DisposableEffect(exoPlayer) {
        PlayerReleaseEffect(viewModel.pipController, playerReleasedAtomic, this, controlsSeekJob, playerReleased, exoPlayer, viewModel)
    }

    // ── tracks, menus, controls ──
    val audioTracks = remember { mutableStateOf<List<AudioTrackInfo>>(emptyList()) }
    // An index into audioTracks.value, not a track index inside a group. onTracksChanged keeps it
    // in step.
    val selectedAudioIndex = remember { mutableIntStateOf(0) }
    val showSubtitleMenu = remember { mutableStateOf(false) }
    val showSourceMenu = remember { mutableStateOf(false) }
    val showControls = remember { mutableStateOf(true) }
    // 0 is the subtitle tab and 1 is the audio tab in the menu below.
    val subtitleMenuTab = remember { mutableIntStateOf(0) }
    val subtitleMenuIndex = remember { mutableIntStateOf(0) }
    val playbackState = remember { mutableIntStateOf(Player.STATE_IDLE) }
    val isPlaying = remember { mutableStateOf(false) }
    val duration = remember { mutableLongStateOf(0L) }
    val currentPosition = remember { mutableLongStateOf(0L) }
    val currentTime = remember { mutableStateOf("") }
    val endsAtTime = remember { mutableStateOf("") }
    val subtitleDelayMs = remember { mutableLongStateOf(0L) }
    val playFocus = remember { FocusRequester() }
    val subtitleButtonFocus = remember { FocusRequester() }
    val sourceButtonFocus = remember { FocusRequester() }
    val nextEpisodeFocus = remember { FocusRequester() }
    val episodeOverlayKeys = remember { mutableStateOf(false) }
    // The wall-clock time of the last key or control input. It is a key of the hide-controls
    // effect, so each input restarts the 6-second timer.
    val lastInput = remember { mutableLongStateOf(0L) }
    // Trackbar scrub (keys, drag) and casting.
    val scrubPreviewPosition = remember { mutableLongStateOf(0L) }
    val isControlScrubbing = remember { mutableStateOf(false) }
    val trackbarFocused = remember { mutableStateOf(false) }
    // Null when the build has no cast feature. Every cast control below checks for null first.
    val castManager = remember { if (StoreFeatures.cast) CastManager(context) else null }
    val showCastChooser = remember { mutableStateOf(false) }
    // True while the cast manager reports a route; always false when there is no manager.
    val isCasting = castManager?.castingRoute?.collectAsState()?.value != null
    PlayerFrameRateMatching(viewModel, exoPlayer, uiState.playbackUrl)
    // The default audio language (settings) is the one preferred when a stream opens.
    LaunchedEffect(exoPlayer) { viewModel.applyDefaultAudioLanguage(exoPlayer) }
    // Starts with no languages and the filter off until the settings read finishes.
    val subtitleLanguages = rememberSubtitleLanguages(viewModel).value

    // Keyed on the player, so the listener is added once and removed when the screen leaves.
    DisposableEffect(exoPlayer) {
        // Local to this effect, so the percentage seek happens at most once per listener. Later
        // READY states, after rebuffering, do not jump back.
        var progressStartDone = false
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                playbackState.intValue = state
                // A duration that is still unknown (C.TIME_UNSET, which is negative) is clamped to
                // 0, and the trackbar treats 0 as no duration.
                if (state == Player.STATE_READY) duration.longValue = exoPlayer.duration.coerceAtLeast(0L)
                // Only a percentage to resume from: that share of the duration, once it is known.
                val percent = uiStateDelegate.value.startProgressPercent
                // For example, startProgressPercent 25 with a duration of 3,600,000 ms seeks to
                // 900,000 ms (15:00). Multiplying before dividing keeps small percentages from
                // truncating to 0.
                if (state == Player.STATE_READY && percent > 0 && !progressStartDone && duration.longValue > 0) {
                    progressStartDone = true
                    exoPlayer.seekTo(duration.longValue * percent / 100)
                }
            }

            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying.value = playing
                // videoSize can be 0×0 before the first frame. The coercion keeps both values
                // passed to the controller above zero.
                val size = exoPlayer.videoSize
                // Leaving while playing goes to picture-in-picture (MainActivity reads this).
                if (playing) viewModel.pipController.setEligible(size.width.coerceAtLeast(16), size.height.coerceAtLeast(9))
                else viewModel.pipController.clearEligible()
            }

            override fun onPlayerError(error: PlaybackException) {
                // Audio the device cannot output (passthrough, many channels) goes on as stereo PCM, kept for this device.
                val audioFailure = error.errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED
                // Only the first such failure switches to stereo. Once stereoForced is set, a
                // repeated audio failure reaches the view model like any other error.
                if (audioFailure && !audioFallback.stereoForced) {
                    audioFallback.stereoForced = true
                    AudioTunnelingPrefs.markStereoForced(context)
                    // Preparing again resumes after the error, and the return keeps this failure
                    // from being shown to the user.
                    exoPlayer.prepare()
                    return
                }
                // All other errors reach the view model by their error code name.
                viewModel.onPlaybackError(error.errorCodeName)
            }

            override fun onTracksChanged(tracks: Tracks) {
                // The list is rebuilt from scratch on every change. The selected index changes
                // only when one of the listed tracks is selected; otherwise it keeps its old
                // value.
                val list = audioTracksOf(tracks)
                audioTracks.value = list
                list.indexOfFirst { tracks.groups[it.groupIndex].isTrackSelected(it.trackIndex) }
                    .takeIf { it >= 0 }?.let { selectedAudioIndex.intValue = it }
            }
        }
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener) }
    }

    // Opens the chosen stream (again on Retry or another source; with the subtitles as side tracks).
    val externalSubtitles = uiState.subtitles.filter(SubtitleNotEmbeddedFilter)
    // Keyed on playRequest and the external subtitle list, so a new request, or a change in which
    // side subtitles exist, reopens the item. When the URL matches the current item and playback
    // has moved, the player's own position is kept, so adding subtitles or retrying the same
    // source does not restart from the resume point.
    LaunchedEffect(uiState.playRequest, externalSubtitles) {
        val url = uiState.playbackUrl ?: return@LaunchedEffect
        val sameUrl = exoPlayer.currentMediaItem?.localConfiguration?.uri?.toString() == url
        // For example, the same URL at 120,000 ms resumes at 120,000. A new URL, or a position of
        // 0, starts at uiState.startPositionMs.
        val start = if (sameUrl && exoPlayer.currentPosition > 0) exoPlayer.currentPosition else uiState.startPositionMs
        val item = MediaItem.Builder().setUri(url)
            .setSubtitleConfigurations(externalSubtitles.mapNotNull(SubtitleConfigurationMapper))
            .build()
        // setMediaItem with a start position replaces the current item. prepare and playWhenReady
        // then start it without a press.
        exoPlayer.setMediaItem(item, start)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }
    // The chosen subtitle's track (or none).
    LaunchedEffect(uiState.selectedSubtitle, audioTracks.value, playbackState.intValue) {
        // Reruns when the selection, the audio list or the playback state changes. The text groups
        // it looks for show up in currentTracks only after the item is prepared, so these keys
        // make it retry the match.
        val subtitle = uiState.selectedSubtitle
        // Text overrides are cleared first so an earlier choice never lingers. With no subtitle
        // chosen, the whole text type is disabled.
        val builder = exoPlayer.trackSelectionParameters.buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, subtitle == null)
        if (subtitle != null) {
            val id = subtitle.subtitleTrackId()
            // A group matches when one of its formats has an id ending in subtitleTrackId(). The
            // first matching group, and the first matching track in it, become the override. With
            // no match, text stays enabled with no override, and the player's default text
            // selection applies.
            exoPlayer.currentTracks.groups.firstOrNull { g ->
                g.type == C.TRACK_TYPE_TEXT && (0 until g.length).any { g.getTrackFormat(it).id?.endsWith(id) == true }
            }?.let { g -> builder.setOverrideForType(TrackSelectionOverride(g.mediaTrackGroup, (0 until g.length).first { g.getTrackFormat(it).id?.endsWith(id) == true })) }
        }
        exoPlayer.trackSelectionParameters = builder.build()
    }
    // The subtitle delay kept in settings, applied to the cues.
    LaunchedEffect(Unit) { subtitleDelayMs.longValue = viewModel.storedSubtitleDelayMs(); syncState.delayMs = subtitleDelayMs.longValue }
    // syncState is written first and then read back, so both the shown delay and the stored delay
    // follow whatever syncState.delayMs holds after the assignment.
    val setSubtitleDelay: (Long) -> Unit = { value ->
        syncState.delayMs = value
        subtitleDelayMs.longValue = syncState.delayMs
        viewModel.storeSubtitleDelayMs(syncState.delayMs)
    }

    // The clock's format (settings: 24h or 12h).
    val clockFormat = rememberUpdatedState(rememberClockFormat())

    // Volume boost (settings, dB) over the player's audio session.
    val boostDb = viewModel.volumeBoostDb.collectAsState(initial = 0).value
    // Starts unset, and the enhancer below waits for a real session id.
    val audioSession = remember { mutableIntStateOf(C.AUDIO_SESSION_ID_UNSET) }
    // The session id may be set only once the audio output starts: the player's listener hands it on.
    DisposableEffect(exoPlayer) {
        // The current id is read first so a session that already existed before the listener was
        // attached is not missed.
        audioSession.intValue = exoPlayer.audioSessionId
        val listener = object : Player.Listener {
            override fun onAudioSessionIdChanged(audioSessionId: Int) { audioSession.intValue = audioSessionId }
        }
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener) }
    }
    // Recreated whenever the session or the boost changes. A boost of 0 or less, or no session,
    // gives no enhancer. setTargetGain takes millibels, so boostDb * 100 turns 6 dB into 600 mB.
    // If construction fails, the result is null instead of a crash.
    val enhancer = remember(audioSession.intValue, boostDb) {
        if (boostDb <= 0 || audioSession.intValue == C.AUDIO_SESSION_ID_UNSET) null
        else runCatching { LoudnessEnhancer(audioSession.intValue).apply { setTargetGain(boostDb * 100); enabled = true } }.getOrNull()
    }
    // Keyed on the enhancer, so each replaced instance goes through LoudnessEnhancerRelease.
    DisposableEffect(enhancer) { LoudnessEnhancerRelease(this, enhancer) }

    // Position, clock and periodic progress.
    LaunchedEffect(exoPlayer) {
        // The clock runs as a child coroutine, so it is cancelled with this effect. The format is
        // read through the updated state on each tick, so a settings change reaches the running
        // loop.
        launch { runClockUpdates(currentTime, endsAtTime, duration, currentPosition) { clockFormat.value } }
        // Starting at 0 makes the first save happen as soon as a duration is known.
        var lastSave = 0L
        while (true) {
            // A released player is skipped, but the loop keeps ticking until the effect is
            // cancelled.
            if (!playerReleased.value) {
                currentPosition.longValue = exoPlayer.currentPosition
                val d = exoPlayer.duration
                if (d > 0) duration.longValue = d
                val now = System.currentTimeMillis()
                // Progress is saved every 10 s, or at once when the playing flag differs from the
                // view model's lastIsPlaying. For example, a position of 1,800,000 in 3,600,000 ms
                // gives 50 percent; multiplying before dividing avoids truncating to 0.
                if (d > 0 && (now - lastSave >= 10_000L || isPlaying.value != viewModel.lastIsPlaying)) {
                    lastSave = now
                    viewModel.saveProgress(
                        exoPlayer.currentPosition, d, ((exoPlayer.currentPosition * 100) / d).toInt().coerceIn(0, 100),
                        exoPlayer.isPlaying, exoPlayer.playbackState,
                    )
                }
            }
            delay(500)
        }
    }
    // Controls hide after a while of playing without input.
    LaunchedEffect(showControls.value, isPlaying.value, lastInput.longValue) {
        // Any change to a key cancels the pending wait and starts the 6 s again, and paused
        // playback never hides the controls. The menu flags are not keys: they are checked only
        // when the effect starts.
        if (showControls.value && isPlaying.value && !showSourceMenu.value && !showSubtitleMenu.value) {
            delay(6_000)
            showControls.value = false
        }
    }

    // Clamps the target to 0 through the duration, or to 0 through Long.MAX_VALUE while the
    // duration is unknown. A released player is left untouched. queueControlsSeek below moves the
    // preview by each step, starting from the preview while scrubbing and from the player's
    // position otherwise, then replaces the pending job.
    val seekPlaybackTo: (Long) -> Unit = { target ->
        if (!playerReleased.value) exoPlayer.seekTo(target.coerceIn(0L, duration.longValue.takeIf { it > 0 } ?: Long.MAX_VALUE))
    }
    // Steps add up on the scrub preview; the seek runs once they pause (or at once on commit).
    val queueControlsSeek: (Long) -> Unit = { delta ->
        showControls.value = true
        lastInput.longValue = System.currentTimeMillis()
        val from = if (isControlScrubbing.value) scrubPreviewPosition.longValue else exoPlayer.currentPosition
        scrubPreviewPosition.longValue = (from + delta).coerceIn(0L, duration.longValue.takeIf { it > 0 } ?: Long.MAX_VALUE)
        isControlScrubbing.value = true
        controlsSeekJob.value?.cancel()
        controlsSeekJob.value = scope.launch { queueControlsSeek(seekPlaybackTo, playerReleased, scrubPreviewPosition, isControlScrubbing) }
    }
    // Handed to the trackbar's focus and key handlers. It drops the pending job, seeks to the
    // preview at once, and ends scrubbing so the trackbar shows the player's position again.
    val commitControlsSeekNow: () -> Unit = {
        controlsSeekJob.value?.cancel()
        if (isControlScrubbing.value && !playerReleased.value) seekPlaybackTo(scrubPreviewPosition.longValue)
        isControlScrubbing.value = false
    }
    // By the intent to play, not by isPlaying: a press while buffering pauses; at the end it plays again.
    val togglePlayPause: () -> Unit = { androidx.media3.common.util.Util.handlePlayPauseButtonAction(exoPlayer) }
    // The value returned is the action BackHandler calls to close the subtitle menu.
    val closeSubtitleMenu = SubtitleButtonHandler(scope, showSubtitleMenu, showControls, subtitleButtonFocus)

    // Back closes the topmost layer first: the subtitle menu, then the source menu, and only then
    // leaves the player.
    BackHandler {
        when {
            showSubtitleMenu.value -> closeSubtitleMenu()
            showSourceMenu.value -> showSourceMenu.value = false
            else -> onBack()
        }
    }

    // onPreviewKeyEvent sees every key before the children do, so any key stamps lastInput and
    // restarts the hide timer.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onPreviewKeyEvent { event ->
                lastInput.longValue = System.currentTimeMillis()
                // A key while the controls are hidden only brings them back.
                if (event.type == KeyEventType.KeyDown && !showControls.value && uiState.error == null && !episodeOverlayKeys.value) {
                    // The key is consumed so it does not also act on whatever had focus. Focus
                    // moves to Play after 50 ms, once the controls are composed; runCatching
                    // covers a requester that is not attached yet.
                    showControls.value = true
                    scope.launch { delay(50); runCatching { playFocus.requestFocus() } }
                    true
                } else false
            }
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = ToggleControlsOnTap(uiStateDelegate, showSubtitleMenu, showSourceMenu, showControls),
                    onDoubleTap = SeekOnDoubleTap(this, queueControlsSeek, uiStateDelegate, showSubtitleMenu, showSourceMenu),
                )
            },
    ) {
        // The built-in controller is off because the controls are drawn in Compose. onRelease
        // detaches the player from the view.
        AndroidView(
            factory = { ctx -> PlayerView(ctx).apply { useController = false; player = exoPlayer } },
            update = rememberSubtitleLook(),
            onRelease = { it.player = null },
            modifier = Modifier.fillMaxSize().semantics {
                // Every state other than ready or ended, idle included, is described as buffering.
                stateDescription = when (playbackState.intValue) {
                    Player.STATE_READY -> "ready"
                    Player.STATE_ENDED -> "ended"
                    else -> "buffering"
                }
            },
        )
        // The secondary line is looked up at the position minus the delay. With a +500 ms delay, a
        // cue that starts at 10,000 ms appears when playback reaches 10,500 ms.
        SecondarySubtitle(viewModel, uiState, subtitleLanguages, currentPosition.longValue - subtitleDelayMs.longValue)
        // A playback error takes precedence over a stream-loading error, and either one hides the
        // controls below.
        val error = uiState.error ?: uiState.streamLoadError
        when {
            error != null -> Column(
                Modifier.align(Alignment.Center).background(Color.Black.copy(alpha = 0.8f)).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(strings.playbackError, color = videoText, style = SolnovexTypography.sectionTitle)
                Text(error, color = videoTextSecondary, style = SolnovexTypography.body, modifier = Modifier.padding(vertical = 8.dp))
                val retryFocus = remember { FocusRequester() }
                PlayerButton(strings.retry, Modifier.focusRequester(retryFocus), RetryAction(viewModel))
                // Sources appears only when there is another stream to switch to.
                if (uiState.streams.size > 1) PlayerButton(strings.sources, Modifier, ShowControlsAndSourceMenu7(showSourceMenu, showControls))
                // Focus goes to Retry when the error appears, so a remote's select key acts on it.
                LaunchedEffect(Unit) { runCatching { retryFocus.requestFocus() } }
            }
            // && binds tighter than ||, so this reads: isLoading, or streams loading with none
            // chosen yet.
            uiState.isLoading || uiState.isLoadingStreams && uiState.selectedStream == null ->
                Text(strings.loadingStreams, color = videoText, style = SolnovexTypography.body, modifier = Modifier.align(Alignment.Center))
            // The menu opens from an effect, not during composition. Once it shows, this condition
            // is false and the effect leaves the composition.
            uiState.sourceChoiceNeeded && uiState.selectedStream == null && uiState.streams.isNotEmpty() && !showSourceMenu.value ->
                // Nothing met the auto-play rules: the user picks the source.
                LaunchedEffect(Unit) { showSourceMenu.value = true }
        }
        // The stats overlay is asked to show only while the player is in STATE_BUFFERING.
        PlayerLoadingStats(viewModel, exoPlayer, uiState.selectedStream, playbackState.intValue == Player.STATE_BUFFERING, Modifier.align(Alignment.TopStart).padding(16.dp))

        // The controls are never drawn over an error.
        if (showControls.value && error == null) {
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.Black.copy(alpha = 0.6f)).padding(16.dp)) {
                Text(uiState.title, color = videoText, style = SolnovexTypography.sectionTitle)
                uiState.selectedStream?.let { Text(it.source.replace('\n', ' '), color = videoTextSecondary, style = SolnovexTypography.caption) }
                val trackbarWidthPx = remember { mutableIntStateOf(0) }
                // While scrubbing, the bar and the time show the preview instead of the player's
                // position, so the bar does not jump back between key steps.
                val shownPosition = if (isControlScrubbing.value) scrubPreviewPosition.longValue else currentPosition.longValue
                Box(
                    Modifier.fillMaxWidth().height(6.dp).padding(vertical = 1.dp)
                        .background(Color.White.copy(alpha = if (trackbarFocused.value) 0.6f else 0.3f))
                        .onSizeChanged(TrackbarWidth1(trackbarWidthPx))
                        .onFocusChanged(TrackbarFocusChanged(commitControlsSeekNow, trackbarFocused, isControlScrubbing))
                        .onKeyEvent(TrackbarKeyEventHandler(queueControlsSeek, commitControlsSeekNow, playFocus, trackbarFocused))
                        .focusable()
                        .semantics { contentDescription = "trackbar" }
                        .pointerInput(Unit) { detectTapSeek(seekPlaybackTo, duration, trackbarWidthPx, playerReleased) }
                        .pointerInput(Unit) { detectScrubGestures(duration, trackbarWidthPx, scrubPreviewPosition, isControlScrubbing, seekPlaybackTo, playerReleased) },
                ) {
                    // For example, a position of 900,000 in 3,600,000 ms fills a quarter of the
                    // bar. An unknown duration leaves the bar empty.
                    val fraction = if (duration.longValue > 0) (shownPosition.toFloat() / duration.longValue).coerceIn(0f, 1f) else 0f
                    Box(Modifier.fillMaxWidth(fraction).height(6.dp).background(Color.White))
                }
                // Scrolls sideways where the screen is narrower than the row (a phone held upright).
                Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        "${formatPlayerTime(shownPosition)} / ${formatPlayerTime(duration.longValue)}" +
                            (if (endsAtTime.value.isNotEmpty()) "  ·  ${endsAtTime.value}" else "") + "  ·  ${currentTime.value}",
                        color = videoTextSecondary, style = SolnovexTypography.caption,
                    )
                    PlayerButton("-10s", Modifier, SeekBackAction(queueControlsSeek))
                    // Play holds the focus requester that the trackbar's key handler and the
                    // hidden-controls key path return to.
                    PlayerButton(if (isPlaying.value) strings.pause else strings.play, Modifier.focusRequester(playFocus), togglePlayPause)
                    PlayerButton("+10s", Modifier, QueueControlsSeek23(queueControlsSeek))
                    PlayerButton(strings.sources, Modifier.focusRequester(sourceButtonFocus), ShowControlsAndSourceMenu7(showSourceMenu, showControls))
                    PlayerButton(strings.subtitles, Modifier.focusRequester(subtitleButtonFocus), ShowSubtitleMenuAction(showSubtitleMenu, subtitleMenuIndex))
                    if (castManager != null) {
                        PlayerButton(if (isCasting) strings.castCdStopCasting else strings.cast, Modifier, CastToggleAction(isCasting, castManager, showCastChooser))
                    }
                    // Shown only when the view model reports a next episode.
                    if (uiState.nextEpisode != null) PlayerButton(strings.nextEpisode, Modifier.focusRequester(nextEpisodeFocus), AdvanceToNextEpisode32(seasonNumber, episodeNumber, onPlayNext, uiStateDelegate))
                }
            }
            // Runs each time the controls appear, because this block leaves the composition when
            // they hide. The 100 ms wait lets the Play requester attach before the request.
            LaunchedEffect(Unit) { delay(100); runCatching { playFocus.requestFocus() } }
        }

        // Drawn after the controls so it sits above them. It sets episodeOverlayKeys, which stops
        // the hidden-controls key handler from consuming keys.
        PlayerEpisodeOverlays(
            viewModel, uiStateDelegate, mediaType, seasonNumber, episodeNumber, onPlayNext, playbackState.intValue,
            currentPosition.longValue, duration.longValue, seekPlaybackTo, showControls, nextEpisodeFocus, subtitleButtonFocus, episodeOverlayKeys,
        )

        if (showSourceMenu.value) {
            MenuPanel(strings.sources) {
                // Each key combines the index and the URL, so two streams with the same URL still
                // get distinct keys.
                itemsIndexed(uiState.streams, key = { i, s -> "$i|${s.url}" }) { _, stream ->
                    TrackMenuItem(
                        stream.source.replace('\n', ' '),
                        listOf(stream.addonName, stream.quality, stream.behaviorHints?.filename.orEmpty())
                            .filter { it.isNotBlank() }.joinToString(" · ").takeIf { it.isNotEmpty() },
                        stream == uiState.selectedStream, false,
                    ) {
                        // The menu closes before playStream. Focus returns to Sources after 150
                        // ms, once the menu is gone.
                        showSourceMenu.value = false
                        viewModel.playStream(stream)
                        scope.launch { delay(150); runCatching { sourceButtonFocus.requestFocus() } }
                    }
                }
            }
        }

        if (showSubtitleMenu.value) {
            MenuPanel(null) {
                item {
                    Row {
                        val onTab = SubtitleMenuTabHandler(subtitleMenuTab, subtitleMenuIndex)
                        // Each tab half the row (a full-width first one left the audio tab no width).
                        Box(Modifier.weight(1f)) { TrackMenuItem(strings.subtitles, null, subtitleMenuTab.intValue == 0, false) { onTab(0) } }
                        Box(Modifier.weight(1f)) { TrackMenuItem(strings.audio, null, subtitleMenuTab.intValue == 1, false) { onTab(1) } }
                    }
                }
                if (subtitleMenuTab.intValue == 0) {
                    val onSelect = SubtitleSelectHandler(viewModel, scope, uiStateDelegate, showSubtitleMenu, showControls, subtitleButtonFocus)
                    item {
                        // The delay moves the cues later (+) or earlier (-).
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            PlayerButton("-", Modifier) { setSubtitleDelay(subtitleDelayMs.longValue - subtitleDelayStepMs(0)) }
                            Text(formatSubtitleDelay(subtitleDelayMs.longValue), color = videoText, modifier = Modifier.padding(horizontal = 8.dp))
                            PlayerButton("+", Modifier) { setSubtitleDelay(subtitleDelayMs.longValue + subtitleDelayStepMs(0)) }
                        }
                    }
                    // The Off item always comes first, before the listed subtitles.
                    item { SubtitleOffItem(strings, uiState.selectedSubtitle, subtitleMenuIndex.intValue, onSelect)(this) }
                    // listed holds indices into uiState.subtitles, so a filtered menu still
                    // selects the right entry.
                    val listed = viewModel.listedSubtitles(uiState.subtitles, subtitleLanguages)
                    items(listed.size) { i ->
                        SubtitleMenuItem(uiState.subtitles, strings, uiState.selectedSubtitle, subtitleMenuIndex.intValue, onSelect)(this, listed[i])
                    }
                } else if (audioTracks.value.isEmpty()) {
                    item { NoAudioTracksItem(strings)(this) }
                } else {
                    // The audio list is shown only when the tracks listener found at least one
                    // supported audio track.
                    val onSelectAudio = AudioSelectHandler(exoPlayer, scope, audioTracks, selectedAudioIndex, showSubtitleMenu, showControls, subtitleButtonFocus)
                    items(audioTracks.value.size) { i ->
                        SubtitleAudioTrackItem(audioTracks.value, strings, selectedAudioIndex.intValue, onSelectAudio, audioTracks.value)(this, i)
                    }
                }
            }
        }

        // Casting: the chosen device gets the stream from here on; this device pauses.
        if (castManager != null && showCastChooser.value) {
            // On choosing a route, the URL, title and current position go to the cast manager and
            // local playback pauses. With no URL, only the pause happens.
            CastRouteChooser(castManager, { route ->
                uiState.playbackUrl?.let { castManager.cast(route, it, uiState.title, exoPlayer.currentPosition) }
                exoPlayer.pause()
            }) { showCastChooser.value = false }
        }
    }
}

/** The audio tracks of [tracks], in order, as the audio menu lists them. */
internal fun audioTracksOf(tracks: Tracks): List<AudioTrackInfo> {
    // Unsupported tracks are skipped, so list positions can differ from track positions. Each
    // entry keeps its group position in tracks.groups, its track position within the group, and
    // its index in this list. The codec falls back to the sample MIME type when codecs is null.
    val list = ArrayList<AudioTrackInfo>()
    tracks.groups.forEachIndexed { g, group ->
        if (group.type != C.TRACK_TYPE_AUDIO) return@forEachIndexed
        for (t in 0 until group.length) {
            if (!group.isTrackSupported(t)) continue
            val f = group.getTrackFormat(t)
            list += AudioTrackInfo(f.language, g, t, list.size, f.label, f.codecs ?: f.sampleMimeType, f.channelCount)
        }
    }
    return list
}

/**
 * Whole seconds, with negative values clamped to 0, and hours appear only from one hour up. For
 * example, 3,725,000 ms gives 1:02:05 and 65,000 ms gives 1:05.
 */
internal fun formatPlayerTime(ms: Long): String {
    val s = (ms / 1000).coerceAtLeast(0)
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

/**
 * A text button whose colours invert while it has focus. The padding comes after clickable, so the
 * padded area responds to clicks as well.
 */
@Composable
internal fun PlayerButton(label: String, modifier: Modifier, onClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    Text(
        label,
        color = if (focused.value) Color.Black else videoText,
        style = SolnovexTypography.body,
        modifier = modifier
            .onFocusChanged { focused.value = it.isFocused }
            .background(if (focused.value) Color.White else Color.White.copy(alpha = 0.12f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

/**
 * A dark panel at the right edge, 360 dp wide, holding the title when one is given, above a lazy
 * list built from content.
 */
@Composable
private fun androidx.compose.foundation.layout.BoxScope.MenuPanel(
    title: String?,
    content: androidx.compose.foundation.lazy.LazyListScope.() -> Unit,
) {
    Column(Modifier.align(Alignment.CenterEnd).width(360.dp).fillMaxSize().background(Color.Black.copy(alpha = 0.85f)).padding(12.dp)) {
        if (title != null) Text(title, color = videoText, style = SolnovexTypography.sectionTitle)
        LazyColumn(content = content)
    }
}
