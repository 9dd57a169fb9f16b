/*
 * Handles keys for the pairing dialog, whose focus index moves across two positions. Position 0
 * dismisses and position 1 switches to email and password sign-in.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class CloudPairKeyHandler(
    private val onDismiss: () -> Unit,
    private val onUseEmailPassword: () -> Unit,
    private val focusedIndex: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events pass through untouched, so each press acts once.
        if (event.type != KeyEventType.KeyDown) return false
        return when {
            event.key == Key.Back || event.key == Key.Escape -> { onDismiss(); true }
            // Left and Right are clamped to 0..1. For example, Right at 1 stays at 1 but the key
            // is still consumed.
            event.key == Key.DirectionLeft -> { focusedIndex.intValue = (focusedIndex.intValue - 1).coerceAtLeast(0); true }
            event.key == Key.DirectionRight -> { focusedIndex.intValue = (focusedIndex.intValue + 1).coerceAtMost(1); true }
            event.key == Key.Enter || event.key == Key.DirectionCenter -> {
                // If another writer has pushed the index outside 0..1, Enter is not consumed.
                when (focusedIndex.intValue) {
                    0 -> { onDismiss(); true }
                    1 -> { onUseEmailPassword(); true }
                    else -> false
                }
            }
            else -> false
        }
    }
}
