/*
 * Turns remote key presses into focus moves and button actions for an input modal. The focus is a
 * shared MutableIntState index, so changing it here updates whatever reads it. Positions
 * fields.size, fields.size + 1 and fields.size + 2 are the paste, cancel and confirm buttons; with
 * two fields they are 2, 3 and 4. Back and Escape dismiss from any position.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.ClipboardManager

internal class InputModalKeyHandler(
    private val onDismiss: () -> Unit,
    private val totalItems: Int,
    private val fields: List<InputField>,
    private val clipboardManager: ClipboardManager,
    private val onConfirm: () -> Unit,

    private val focusedIndex: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = handleKey(event)

    private fun handleKey(event: KeyEvent): Boolean {
            // Key-up events are left unconsumed, so each press acts once, on key-down.
            if (event.type != KeyEventType.KeyDown) return false
            return when (event.key) {
                Key.Back, Key.Escape -> { onDismiss(); true }
                Key.DirectionUp -> {
                    // Up stops at index 0 and down stops at totalItems - 1; presses at either end
                    // are still consumed.
                    if (focusedIndex.intValue > 0) focusedIndex.intValue--
                    true
                }
                Key.DirectionDown -> {
                    if (focusedIndex.intValue < totalItems - 1) focusedIndex.intValue++
                    true
                }
                // Left and right only swap between cancel and confirm; at any other position they
                // are consumed without moving focus.
                Key.DirectionLeft -> {
                    // Navigate from CONFIRM to CANCEL
                    if (focusedIndex.intValue == fields.size + 2) {
                        focusedIndex.intValue = fields.size + 1
                    }
                    true
                }
                Key.DirectionRight -> {
                    // Navigate from CANCEL to CONFIRM
                    if (focusedIndex.intValue == fields.size + 1) {
                        focusedIndex.intValue = fields.size + 2
                    }
                    true
                }
                Key.Enter, Key.DirectionCenter -> {
                    when (focusedIndex.intValue) {
                        // PASTE button
                        fields.size -> {
                            val clipboardText = clipboardManager.getText()?.text
                            // Clipboard text goes only into the first field; a null clipboard or
                            // an empty field list changes nothing, but the key is still consumed.
                            if (clipboardText != null && fields.isNotEmpty()) {
                                fields[0].onValueChange(clipboardText)
                            }
                            true
                        }
                        // CANCEL button
                        fields.size + 1 -> { onDismiss(); true }
                        // CONFIRM button
                        fields.size + 2 -> { onConfirm(); true }
                        else -> false
                    }
                }
                else -> false
            }
        }
}
