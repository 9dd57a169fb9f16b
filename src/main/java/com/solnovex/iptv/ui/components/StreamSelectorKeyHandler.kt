/*
 * Handles key-down presses for a stream selector with two focus zones, "tabs" and "streams", held
 * in the shared focusZone state, and updates the shared tab and stream index states. Back and
 * Escape call onClose. The arrow keys move focus within a zone or between zones. Enter and Center
 * either enter the stream list or pass the focused stream to onSelect. These keys are always
 * consumed, even when focus cannot move.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.solnovex.iptv.data.model.StreamSource

internal class StreamSelectorKeyHandler(
    private val onClose: () -> Unit,
    private val tabLabels: List<String>,
    private val flatStreams: List<StreamSource>,
    private val focusZone: MutableState<String>,
    private val focusedTabIndex: MutableIntState,
    private val selectedTabIndex: MutableIntState,
    private val focusedIndex: MutableIntState,
    private val onSelect: (StreamSource) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Only key-down is acted on, so the key-up of the same press falls through to false.
        if (keyEvent.type == KeyEventType.KeyDown) {
            when (keyEvent.key) {
                Key.Back, Key.Escape -> {
                    onClose()
                    return true
                }
                Key.DirectionUp -> {
                    // Any zone value other than "tabs" is treated as the stream list. In tabs, Up
                    // moves to the previous tab, selects it and restarts stream focus at 0. In
                    // streams, Up stops at index 0.
                    when (focusZone.value) {
                        "tabs" -> if (focusedTabIndex.value > 0) {
                            focusedTabIndex.value = focusedTabIndex.value - 1
                            selectedTabIndex.value = focusedTabIndex.value
                            focusedIndex.value = 0
                        }
                        else -> if (focusedIndex.value > 0) focusedIndex.value = focusedIndex.value - 1
                    }
                    return true
                }
                Key.DirectionDown -> {
                    // Down mirrors Up, bounded by tabLabels.size - 1 and flatStreams.size - 1.
                    // With no streams the bound is -1, so stream focus never moves.
                    when (focusZone.value) {
                        "tabs" -> if (focusedTabIndex.value < tabLabels.size - 1) {
                            focusedTabIndex.value = focusedTabIndex.value + 1
                            selectedTabIndex.value = focusedTabIndex.value
                            focusedIndex.value = 0
                        }
                        else -> if (focusedIndex.value < flatStreams.size - 1) focusedIndex.value = focusedIndex.value + 1
                    }
                    return true
                }
                Key.DirectionLeft -> {
                    // Leaving the stream list needs at least two tabs; with one tab, Left does
                    // nothing. The focused tab is reset to the selected one, so navigation resumes
                    // from the tab being shown.
                    if (focusZone.value == "streams" && tabLabels.size > 1) {
                        focusZone.value = "tabs"
                        focusedTabIndex.value = selectedTabIndex.value
                    }
                    return true
                }
                Key.DirectionRight -> {
                    // Right enters the stream list at its first entry and does nothing when
                    // already there.
                    if (focusZone.value == "tabs") {
                        focusZone.value = "streams"
                        focusedIndex.value = 0
                    }
                    return true
                }
                Key.Enter, Key.DirectionCenter -> {
                    when (focusZone.value) {
                        "tabs" -> {
                            focusZone.value = "streams"
                            focusedIndex.value = 0
                        }
                        else -> {
                            // getOrNull covers an out-of-range index, for example focusedIndex 0
                            // with no streams, so nothing is selected instead of throwing.
                            val stream = flatStreams.getOrNull(focusedIndex.value)
                            stream?.let { onSelect(it) }
                        }
                    }
                    return true
                }
            }
        }
        // Other keys and every non-key-down event return false, leaving them for other handlers.
        return false
    }
}
