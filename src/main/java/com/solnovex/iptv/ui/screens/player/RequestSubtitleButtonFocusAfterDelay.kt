/*
 * Suspends for 150 ms before requesting subtitle button focus; any exception the request throws is
 * silently swallowed.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private suspend fun requestSubtitleButtonFocusAfterDelay(subtitleButtonFocusRequester: FocusRequester) {
    delay(150)
    try {
        subtitleButtonFocusRequester.requestFocus()
    } catch (_: Exception) {}
}
