package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Returns true when the event was consumed.
 */
internal typealias EditorKeyHandler = (KeyEvent) -> Boolean

/**
 * Builds the editor dialog's key handler. Only key-down events are handled: Back/Escape
 * dismiss the editor; any other key is mapped to an editor key, stepped through the
 * navigation state, and the resulting action is performed.
 */
internal fun createVodEditorKeyHandler(
    nav: MutableState<VodEditorNavState>,
    kinds: List<VodEditorRowKind>,
    onDismiss: () -> Unit,
    editorKeyOf: (Key) -> VodEditorKey?,
    perform: (VodEditorAction) -> Unit,
): EditorKeyHandler = { event ->
    if (event.type != KeyEventType.KeyDown) {
        // Non-key-down events are left unconsumed for other handlers.
        false
    } else when (event.key) {
        // Checked before editorKeyOf, so Back/Escape always dismiss even if mapped.
        Key.Back, Key.Escape -> {
            onDismiss()
            true
        }
        else -> {
            val editorKey = editorKeyOf(event.key)
            if (editorKey == null) {
                // Unmapped keys are not consumed.
                false
            } else {
                val (next, action) = nav.value.step(editorKey, kinds)
                // Stored before perform, so an action reading nav sees the stepped state.
                nav.value = next
                perform(action)
                true
            }
        }
    }
}
