/*
 * Handles D-pad key presses while the trackbar has focus. Left and right queue a seek of 10
 * seconds back or forward through queueControlsSeek, and Enter or center commits the queued seek
 * at once. Up moves focus to the play button, and down is consumed. The instance works directly as
 * a key-event callback through invoke.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Trackbar KeyEvent handler — delegate-backed.
 */
internal class TrackbarKeyEventHandler(
    private val queueControlsSeek: (Long) -> Unit,
    private val commitControlsSeekNow: () -> Unit,
    private val playButtonFocusRequester: androidx.compose.ui.focus.FocusRequester,
    private val trackbarFocusedDelegate: androidx.compose.runtime.MutableState<Boolean>,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        return handleKeyEvent(keyEvent)
    }
    fun handleKeyEvent(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        // Only key-down events count, and only while trackbarFocusedDelegate is true; returning
        // false lets other handlers see the event.
        if (event.type != androidx.compose.ui.input.key.KeyEventType.KeyDown || !trackbarFocusedDelegate.value) return false
        return when (event.key) {
            androidx.compose.ui.input.key.Key.DirectionLeft -> {
                // The value is a relative offset in milliseconds, and each press is passed on
                // separately to queueControlsSeek.
                queueControlsSeek(-10_000L)
                true
            }
            androidx.compose.ui.input.key.Key.DirectionRight -> {
                queueControlsSeek(10_000L)
                true
            }
            androidx.compose.ui.input.key.Key.Enter, androidx.compose.ui.input.key.Key.DirectionCenter -> {
                commitControlsSeekNow()
                true
            }
            androidx.compose.ui.input.key.Key.DirectionUp -> {
                playButtonFocusRequester.requestFocus()
                true
            }
            // Returning true consumes Down, so no other handler acts on it.
            androidx.compose.ui.input.key.Key.DirectionDown -> true
            else -> false
        }
    }
}
