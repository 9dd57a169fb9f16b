/*
 * Handles remote and keyboard keys for the email and password sign-in dialog by moving a shared
 * focus index across five positions and firing callbacks. Indices 0 and 1 sit above a row of
 * buttons at 2, 3 and 4.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class CloudEmailPasswordKeyHandler(
    private val onDismiss: () -> Unit,
    private val onSignIn: () -> Unit,
    private val onCreateAccount: () -> Unit,
    private val focusedIndex: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down events count, so the matching key-up does not fire a second move or
        // action.
        if (event.type != KeyEventType.KeyDown) return false
        when {
            event.key == Key.Back || event.key == Key.Escape -> { onDismiss(); return true }
            event.key == Key.DirectionUp -> {
                // Up from any button goes to index 1, and Up from 1 goes to 0.
                focusedIndex.intValue = when (focusedIndex.intValue) {
                    1 -> 0; 2 -> 1; 3 -> 1; 4 -> 1; else -> focusedIndex.intValue
                }
                return true
            }
            event.key == Key.DirectionDown -> {
                // Down from 1 lands on sign-in (3), not cancel; the buttons are a single row, so
                // Down leaves them unchanged.
                focusedIndex.intValue = when (focusedIndex.intValue) {
                    0 -> 1; 1 -> 3; else -> focusedIndex.intValue
                }
                return true
            }
            event.key == Key.DirectionLeft -> {
                // Left and Right move only within the button row; at either end the index stays
                // put and the key is still consumed.
                focusedIndex.intValue = when (focusedIndex.intValue) {
                    3 -> 2; 4 -> 3; else -> focusedIndex.intValue
                }
                return true
            }
            event.key == Key.DirectionRight -> {
                focusedIndex.intValue = when (focusedIndex.intValue) {
                    2 -> 3; 3 -> 4; 4 -> 4; else -> focusedIndex.intValue
                }
                return true
            }
            // On 0 or 1 nothing matches here, so control falls through to return false and the key
            // is not consumed.
            event.key == Key.Enter || event.key == Key.DirectionCenter -> {
                // Indices 2..4 are the cancel, sign-in and create-account buttons
                when (focusedIndex.intValue) {
                    3 -> { onSignIn(); return true }
                    4 -> { onCreateAccount(); return true }
                    2 -> { onDismiss(); return true }
                }
            }
        }
        return false
    }
}
