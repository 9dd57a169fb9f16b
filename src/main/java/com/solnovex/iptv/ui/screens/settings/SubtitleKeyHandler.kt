/*
 * Turns remote and keyboard key-down events into list actions. Back or Escape dismisses the list,
 * Up and Down ask the caller to move the focus index by one, and Enter or centre selects the
 * option at that index. Returning true marks the event as consumed.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Helper for key event handling in subtitle option list.
 * Handles D-Pad navigation, selection, and dismiss keys.
 */
internal class SubtitleKeyHandler(
    private val onDismiss: () -> Unit,
    private val safeIndex: Int,
    private val onFocusChange: (Int) -> Unit,
    private val options: List<String>,
    private val onSelect: (String) -> Unit,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        // Key-up events are left unhandled, so each press acts only once.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Back, Key.Escape -> {
                onDismiss()
                true
            }
            Key.DirectionUp -> {
                // Presses at an edge are still consumed: with safeIndex 0, Up does nothing but
                // returns true, so focus stays in the list.
                if (safeIndex > 0) onFocusChange(safeIndex - 1)
                true
            }
            Key.DirectionDown -> {
                // With three options and safeIndex 2, Down is ignored. With an empty list, the
                // bound is -1, so no move occurs.
                if (safeIndex < options.size - 1) onFocusChange(safeIndex + 1)
                true
            }
            Key.Enter, Key.DirectionCenter -> {
                // safeIndex is not clamped here, so it must lie within options whenever the list
                // is non-empty.
                if (options.isNotEmpty()) onSelect(options[safeIndex])
                true
            }
            else -> false
        }
    }
}
