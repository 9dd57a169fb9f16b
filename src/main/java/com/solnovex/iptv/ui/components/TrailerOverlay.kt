/*
 * Plays a title's trailer full screen in an embedded YouTubePlayerView with YouTube's own controls
 * switched off, and draws its own progress bar and short play, pause or seek indicators over it.
 * TrailerOverlay keeps the player's state in remembered holders. The player's callbacks reach
 * those holders through TrailerPlayerListener, via rememberUpdatedState wrappers, and
 * YouTubeKeyHandler receives the same holders so that remote keys can change them. The three
 * top-level helpers write to that shared state. Two keyed effects hide the bar and clear the
 * indicator once their timeouts pass.
 */
package com.solnovex.iptv.ui.components

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.util.LocalStrings
import kotlinx.coroutines.delay

/** What the trailer overlay shows for a moment after a key: play, pause or a seek. */
data class TransientIndicator(val type: IndicatorType, val label: String, val icon: ImageVector)

/**
 * Replacing the value relaunches the effect keyed on it in TrailerOverlay, which clears it after
 * INDICATOR_VISIBLE_MS. An equal value (same type, label and icon) counts as no change under the
 * default state policy.
 */
internal fun triggerIndicator(state: MutableState<TransientIndicator?>, type: IndicatorType, label: String, icon: ImageVector) {
    state.value = TransientIndicator(type, label, icon)
}

/** A key was used: the progress bar shows and stays for a while. */
internal fun markInteraction(showBar: MutableState<Boolean>, lastInteractionTime: MutableLongState) {
    // Stamping the time changes the key of the bar-hiding effect in TrailerOverlay, so each call
    // restarts its three-second countdown from now.
    showBar.value = true
    lastInteractionTime.longValue = SystemClock.uptimeMillis()
}

/** Hands focus to the YouTube player's own controls (inside its web view). */
internal fun focusEmbeddedControls(embeddedFocusRequester: FocusRequester, nativePlayerView: MutableState<YouTubePlayerView?>) {
    // runCatching keeps a requester that is not yet attached to a node from throwing.
    runCatching { embeddedFocusRequester.requestFocus() }
    // The view is null until the AndroidView factory has run. Asking the view directly lets the
    // Android view system move focus into the player itself.
    nativePlayerView.value?.requestFocus()
}

/**
 * A title's trailer full screen in YouTube's own player ([TrailerPlayerListener] starts it); the
 * remote plays, pauses and seeks through [YouTubeKeyHandler], Back closes it.
 */
@Composable
internal fun TrailerOverlay(youtubeKey: String, onClose: () -> Unit) {
    val strings = LocalStrings.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Set by the AndroidView factory below; stays null until the player view exists.
    val nativePlayerView = remember { mutableStateOf<YouTubePlayerView?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    val activePlayer = remember { mutableStateOf<YouTubePlayer?>(null) }
    val transientIndicator = remember { mutableStateOf<TransientIndicator?>(null) }
    val showBar = remember { mutableStateOf(true) }
    // Starts at the time of composition, so the bar shows for BAR_VISIBLE_MS after opening even
    // before any key is pressed.
    val lastInteractionTime = remember { mutableLongStateOf(SystemClock.uptimeMillis()) }
    val currentSecond = remember { mutableFloatStateOf(0f) }
    val duration = remember { mutableFloatStateOf(0f) }
    val embeddedFocusRequester = remember { FocusRequester() }
    val youtubeFocusRequester = remember { FocusRequester() }
    // The listener is remembered per youtubeKey and holds these State objects, so it always calls
    // the latest lambdas without being rebuilt. When the player is ready, it is stored for the key
    // handler and counts as playing.
    val onReady = rememberUpdatedState { player: YouTubePlayer ->
        activePlayer.value = player
        isPlaying.value = true
        true
    }
    // Only PLAYING counts as playing; buffering, paused and ended all read as not playing.
    val onStateChange = rememberUpdatedState { state: PlayerConstants.PlayerState -> isPlaying.value = state == PlayerConstants.PlayerState.PLAYING }
    val onSecond = rememberUpdatedState { second: Float -> currentSecond.floatValue = second }
    val onDuration = rememberUpdatedState { seconds: Float -> duration.floatValue = seconds }
    // A player error closes the overlay, just as Back does.
    val onError = rememberUpdatedState(onClose)
    val listener = remember(youtubeKey) { TrailerPlayerListener(youtubeKey, onReady, onStateChange, onSecond, onDuration, onError) }

    BackHandler(onBack = onClose)
    // Gives the key-catching box focus on open, so remote keys go to YouTubeKeyHandler.
    LaunchedEffect(Unit) { runCatching { youtubeFocusRequester.requestFocus() } }
    // Keyed on the last interaction time, so each markInteraction cancels the pending hide and
    // starts a fresh three-second wait.
    LaunchedEffect(lastInteractionTime.longValue) {
        delay(BAR_VISIBLE_MS)
        showBar.value = false
    }
    // Each new indicator gets its own 800 ms before it is cleared. Setting the value back to null
    // relaunches the effect too, and it then only writes null again.
    LaunchedEffect(transientIndicator.value) {
        delay(INDICATOR_VISIBLE_MS)
        transientIndicator.value = null
    }

    Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // The handler gets this ColumnScope and every shared holder, and serves as the box's
        // onKeyEvent handler.
        val keys = YouTubeKeyHandler(
            strings, this, onClose, nativePlayerView, isPlaying, activePlayer, transientIndicator, showBar,
            lastInteractionTime, currentSecond, duration, embeddedFocusRequester, youtubeFocusRequester,
        )
        // weight(1f) gives the player all the height the progress bar leaves free. The focusable
        // box around it takes D-pad keys before the player does.
        Box(modifier = Modifier.weight(1f).fillMaxWidth().focusRequester(youtubeFocusRequester).focusable().onKeyEvent(keys)) {
            AndroidView(
                factory = { context ->
                    YouTubePlayerView(context).apply {
                        // Automatic initialization is turned off so that the explicit initialize
                        // call below, with controls(0), is what sets the player up.
                        enableAutomaticInitialization = false
                        // The view follows the screen's lifecycle as an observer; onRelease
                        // removes it and releases the player when the view leaves composition.
                        lifecycleOwner.lifecycle.addObserver(this)
                        initialize(listener, false, IFramePlayerOptions.Builder().controls(0).build())
                        // Publishes the view so that focusEmbeddedControls and the key handler can
                        // reach it.
                        nativePlayerView.value = this
                    }
                },
                onRelease = {
                    lifecycleOwner.lifecycle.removeObserver(it)
                    it.release()
                },
                modifier = Modifier.fillMaxSize().focusRequester(embeddedFocusRequester),
            )
            transientIndicator.value?.let { indicator ->
                Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(indicator.icon, contentDescription = null, tint = textPrimary, modifier = Modifier.size(48.dp))
                    Text(indicator.label, style = SolnovexTypography.body, color = textPrimary)
                }
            }
        }
        if (showBar.value) {
            val total = duration.floatValue
            Box(modifier = Modifier.fillMaxWidth().padding(24.dp).height(4.dp).background(Color.White.copy(alpha = 0.3f))) {
                // The fill is the share of the trailer played so far: 30 of 120 seconds gives
                // 0.25. coerceIn keeps an overshooting second within 0 to 1, and a duration of 0,
                // before the player reports one, leaves the bar empty.
                Box(Modifier.fillMaxWidth(if (total > 0f) (currentSecond.floatValue / total).coerceIn(0f, 1f) else 0f).height(4.dp).background(Color.White))
            }
        }
    }
}

/**
 * How long the progress bar stays after the last interaction, and how long a play, pause or seek
 * indicator stays on screen.
 */
private const val BAR_VISIBLE_MS = 3_000L
private const val INDICATOR_VISIBLE_MS = 800L
