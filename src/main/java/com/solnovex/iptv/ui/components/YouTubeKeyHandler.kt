/*
 * Handles remote and keyboard keys for a full-screen YouTube trailer as a Compose key-event
 * function that returns true to consume an event. If the native player view holds focus, D-pad and
 * Enter keys are rewritten and sent to that view. Otherwise key-down events drive play, pause,
 * ten-second seeks, focus moves and closing, writing the same state objects the screen reads.
 * Playback and seek keys also call triggerIndicator and markInteraction, and the key-up of every
 * acted-on key is consumed without further action.
 */
package com.solnovex.iptv.ui.components

import android.view.KeyEvent as AndroidKeyEvent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class YouTubeKeyHandler(
    private val strings: com.solnovex.iptv.util.Strings,
    private val scope: ColumnScope,
    private val onClose: () -> Unit,
    private val nativePlayerView: MutableState<com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView?>,
    private val isPlaying: MutableState<Boolean>,
    private val activePlayer: MutableState<com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer?>,
    private val transientIndicator: MutableState<TransientIndicator?>,
    private val showBar: MutableState<Boolean>,
    private val lastInteractionTime: MutableLongState,
    private val currentSecond: MutableFloatState,
    private val duration: MutableFloatState,
    private val embeddedFocusRequester: FocusRequester,
    private val youtubeFocusRequester: FocusRequester
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    /**
     * with(keyEvent) makes the event the receiver, so the extension below can read key, type and
     * nativeKeyEvent directly.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean = with(keyEvent) { handleKeyEvent() }

    fun KeyEvent.handleKeyEvent(): Boolean {
        val view = nativePlayerView.value
        // While the native player view has focus, D-pad keys are forwarded to it as Tab/Space/Enter.
        if (view?.hasFocus() == true) {
            val targetKeyCode = when (key) {
                Key.DirectionLeft, Key.DirectionRight, Key.DirectionUp, Key.DirectionDown -> AndroidKeyEvent.KEYCODE_TAB
                Key.DirectionCenter -> AndroidKeyEvent.KEYCODE_SPACE
                Key.Enter, Key.NumPadEnter -> AndroidKeyEvent.KEYCODE_ENTER
                else -> null
            }
            if (targetKeyCode != null) {
                // Left and Up send Shift+Tab to move focus backward through the web controls;
                // Right and Down send plain Tab to move forward.
                val metaState = if (key == Key.DirectionLeft || key == Key.DirectionUp) AndroidKeyEvent.META_SHIFT_ON else 0
                // The new event keeps the original times, action and repeat count, so both the
                // down and the up of a press reach the view.
                nativePlayerView.value?.dispatchKeyEvent(AndroidKeyEvent(nativeKeyEvent.downTime, nativeKeyEvent.eventTime, nativeKeyEvent.action, targetKeyCode, nativeKeyEvent.repeatCount, metaState))
                return true
            }
            // Keys outside the mapping return false and keep propagating while the native view has
            // focus.
            return false
        }

        // From here on, only KeyDown performs actions; KeyUp only reports whether the key is one
        // this handler acts on.
        var consumed = false
        if (type == KeyEventType.KeyDown) {
            when (key) {
                // Toggles according to the local isPlaying flag, not a query to the player, and
                // sets the flag even when no player is attached yet.
                Key.DirectionCenter, Key.Enter, Key.NumPadEnter, Key.MediaPlayPause -> {
                    if (isPlaying.value) {
                        activePlayer.value?.pause()
                        isPlaying.value = false
                        triggerIndicator(transientIndicator, IndicatorType.PAUSE, strings.trailerPaused, Icons.Default.Pause)
                    } else {
                        activePlayer.value?.play()
                        isPlaying.value = true
                        triggerIndicator(transientIndicator, IndicatorType.PLAY, strings.trailerPlaying, Icons.Default.PlayArrow)
                    }
                    markInteraction(showBar, lastInteractionTime)
                    consumed = true
                }
                Key.MediaPlay -> {
                    activePlayer.value?.play()
                    isPlaying.value = true
                    triggerIndicator(transientIndicator, IndicatorType.PLAY, strings.trailerPlaying, Icons.Default.PlayArrow)
                    markInteraction(showBar, lastInteractionTime)
                    consumed = true
                }
                Key.MediaPause -> {
                    activePlayer.value?.pause()
                    isPlaying.value = false
                    triggerIndicator(transientIndicator, IndicatorType.PAUSE, strings.trailerPaused, Icons.Default.Pause)
                    markInteraction(showBar, lastInteractionTime)
                    consumed = true
                }
                Key.DirectionLeft, Key.MediaRewind -> {
                    // Example: at 7 s, 7 - 10 = -3, which is clamped to 0 s.
                    val newSecond = (currentSecond.value - 10f).coerceAtLeast(0f)
                    activePlayer.value?.seekTo(newSecond)
                    // The local position is updated right away rather than waiting for the next
                    // onCurrentSecond, so quick repeated presses build on each other.
                    currentSecond.value = newSecond
                    triggerIndicator(transientIndicator, IndicatorType.SEEK_BACK, "-" + "10s", Icons.Default.FastRewind)
                    markInteraction(showBar, lastInteractionTime)
                    consumed = true
                }
                Key.DirectionRight, Key.MediaFastForward -> {
                    // Example: duration 95 and position 90 give 100, capped to 95. If the duration
                    // is still 0, the cap becomes the current second, so at 30 s the seek stays at
                    // 30 s.
                    val newSecond = (currentSecond.value + 10f).coerceAtMost(duration.value.coerceAtLeast(currentSecond.value))
                    activePlayer.value?.seekTo(newSecond)
                    currentSecond.value = newSecond
                    triggerIndicator(transientIndicator, IndicatorType.SEEK_FORWARD, "+" + "10s", Icons.Default.FastForward)
                    markInteraction(showBar, lastInteractionTime)
                    consumed = true
                }
                // Up moves focus to the embedded controls. After that the native view has focus,
                // and the forwarding branch above handles later keys.
                Key.DirectionUp -> {
                    focusEmbeddedControls(embeddedFocusRequester, nativePlayerView)
                    markInteraction(showBar, lastInteractionTime)
                    consumed = true
                }
                Key.DirectionDown -> {
                    markInteraction(showBar, lastInteractionTime)
                    // requestFocus throws if the requester is not attached to a node; runCatching
                    // absorbs that.
                    runCatching { youtubeFocusRequester.requestFocus() }
                    consumed = true
                }
                // Back closes without calling markInteraction or showing an indicator.
                Key.Back, Key.Escape -> {
                    onClose()
                    consumed = true
                }
            }
        } else if (type == KeyEventType.KeyUp) {
            // This list matches every key acted on at KeyDown, so each release is swallowed too
            // and never reaches other handlers.
            val isCaptureKey = key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter ||
                    key == Key.DirectionLeft || key == Key.DirectionRight || key == Key.DirectionUp || key == Key.DirectionDown ||
                    key == Key.MediaPlayPause || key == Key.MediaPlay || key == Key.MediaPause ||
                    key == Key.MediaFastForward || key == Key.MediaRewind || key == Key.Back || key == Key.Escape
            consumed = isCaptureKey
        }
        // Any other event type returns false.
        return consumed
    }
}
