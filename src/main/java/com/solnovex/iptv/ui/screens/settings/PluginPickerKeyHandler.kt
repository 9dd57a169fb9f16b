/*
 * Turns remote-control key presses into plugin picker actions. Back or Escape dismisses, Up and
 * Down move focus through the list, and Enter or Center selects the focused plugin. The focused
 * index is fixed when the handler is built, and moves are only reported through onFocusChange.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry
import com.solnovex.iptv.data.repository.StreamRepository

internal class PluginPickerKeyHandler(
    private val onDismiss: () -> Unit,
    private val safeIndex: Int,
    private val onFocusChange: (Int) -> Unit,
    private val plugins: List<CloudstreamPluginIndexEntry>,
    private val supportedApiVersion: Int,
    private val onSelect: (CloudstreamPluginIndexEntry) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Key-up events are ignored and left unhandled, so each press acts once.
        if (keyEvent.type != KeyEventType.KeyDown) return false
        return when (keyEvent.key) {
            Key.Back, Key.Escape -> {
                onDismiss()
                true
            }
            Key.DirectionUp -> {
                // At the first item the press is still consumed, so it is not passed on.
                if (safeIndex > 0) onFocusChange(safeIndex - 1)
                true
            }
            Key.DirectionDown -> {
                // With an empty list, lastIndex is -1, so no move happens.
                if (safeIndex < plugins.lastIndex) onFocusChange(safeIndex + 1)
                true
            }
            Key.Enter, Key.DirectionCenter -> {
                // getOrNull copes with an empty list or an out-of-range index. Enter is consumed
                // even when nothing gets selected.
                val selected = plugins.getOrNull(safeIndex)
                // Only plugins built for a supported API version can be picked
                if (
                    selected != null &&
                    StreamRepository.isCloudstreamPluginApiVersionSupported(
                        selected.apiVersion,
                        supportedApiVersion,
                    )
                ) {
                    onSelect(selected)
                }
                true
            }
            else -> false
        }
    }
}
