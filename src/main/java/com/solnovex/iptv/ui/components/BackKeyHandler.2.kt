/*
 * Dismisses on a Back or Escape press and returns true to consume it; any other event returns
 * false.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class BackKeyHandler(
    private val onDismiss: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is matched, so the paired KeyUp never calls onDismiss a second time.
        if (event.type == KeyEventType.KeyDown && (event.key == Key.Back || event.key == Key.Escape)) {
            onDismiss()
            return true
        }
        return false
    }
}
