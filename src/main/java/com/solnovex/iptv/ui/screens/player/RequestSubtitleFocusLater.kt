/*
 * Waits 150 ms, then requests focus for the subtitle button, ignoring any Exception thrown by that
 * request.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

private suspend fun requestSubtitleFocusLater(
    subtitleButtonFocusRequester: FocusRequester,
) {
    delay(150)
    try {
        subtitleButtonFocusRequester.requestFocus()
    } catch (e: Exception) {
        // Ignore
    }
}
