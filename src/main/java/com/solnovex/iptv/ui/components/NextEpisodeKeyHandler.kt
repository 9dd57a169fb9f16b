/*
 * Turns key presses into actions for a two-button prompt whose focused index lives in shared
 * state, where 0 plays the next episode and 1 cancels. The Boolean result tells Compose whether
 * the event was consumed.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class NextEpisodeKeyHandler(
    private val onCancel: () -> Unit,
    private val onPlayNext: () -> Unit,
    private val focusedButton: MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        var handled = false

        // Key-up events fall through unhandled, so each press acts once.
        if (event.type == KeyEventType.KeyDown) {
            when (event.key) {
                Key.Back, Key.Escape -> {
                    onCancel()
                    handled = true
                }
                Key.DirectionLeft -> {
                    // Focus is clamped to 0..1, and a press at an edge is still consumed, e.g.
                    // Left at 0 stays 0.
                    if (focusedButton.intValue > 0) focusedButton.intValue--
                    handled = true
                }
                Key.DirectionRight -> {
                    if (focusedButton.intValue < 1) focusedButton.intValue++
                    handled = true
                }
                Key.Enter, Key.DirectionCenter -> {
                    when (focusedButton.intValue) {
                        0 -> onPlayNext()
                        1 -> onCancel()
                    }
                    handled = true
                }
                else -> {}
            }
        }

        // Unlisted keys return false so they pass on to other handlers.
        return handled
    }
}
