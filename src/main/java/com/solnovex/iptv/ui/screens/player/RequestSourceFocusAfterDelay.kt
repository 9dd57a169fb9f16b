/*
 * Waits 120 ms, then asks the source button for focus, discarding any exception.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

private suspend fun requestSourceFocusAfterDelay(
    sourceButtonFocusRequester: FocusRequester,
) {
    delay(120)
    runCatching { sourceButtonFocusRequester.requestFocus() }
}
