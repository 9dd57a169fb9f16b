/*
 * Key-down handler for a vertical menu that moves the shared focusedIndex with Up and Down, runs
 * the focused item and then dismisses on Enter or center, and dismisses on Back or Escape; handled
 * keys return true, while key-up and other keys return false.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class MenuKeyHandler(
    private val menuItems: List<MenuItem>,
    private val onDismiss: () -> Unit,
    private val focusedIndex: MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionUp -> {
                // Clamped at 0, so Up on the first item is consumed but leaves focus in place.
                if (focusedIndex.intValue > 0) focusedIndex.intValue = focusedIndex.intValue - 1
                true
            }
            Key.DirectionDown -> {
                // With three items the index stops at 2.
                if (focusedIndex.intValue < menuItems.size - 1) focusedIndex.intValue = focusedIndex.intValue + 1
                true
            }
            Key.Enter, Key.DirectionCenter -> {
                // Indexes menuItems directly, so the list must be non-empty with focusedIndex in
                // range.
                menuItems[focusedIndex.intValue].action.invoke()
                onDismiss()
                true
            }
            Key.Back, Key.Escape -> {
                onDismiss()
                true
            }
            else -> false
        }
    }
}
