/*
 * Drives a vertical action menu from key presses: Up and Down move a shared focused index, Enter
 * or center runs the focused action, and Back or Escape dismisses.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class ContextKeyHandler(
    private val onDismiss: () -> Unit,
    private val actions: List<ContextAction>,
    private val focusedIndex: MutableIntState,
    private val onAction: (ContextAction) -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionUp -> {
                // The index stays between 0 and lastIndex, and presses at either end are still
                // consumed.
                if (focusedIndex.intValue > 0) focusedIndex.intValue--
                true
            }
            Key.DirectionDown -> {
                if (focusedIndex.intValue < actions.lastIndex) focusedIndex.intValue++
                true
            }
            Key.Enter, Key.DirectionCenter -> {
                // getOrNull skips the call when the index is out of range, as with an empty list
                // where lastIndex is -1.
                actions.getOrNull(focusedIndex.intValue)?.let { onAction(it) }
                true
            }
            Key.Back, Key.Escape -> { onDismiss(); true }
            else -> false
        }
    }
}
