/*
 * Waits 120 ms, then requests focus for the subtitle button, swallowing any failure.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

private suspend fun requestSubtitleFocusAfterDelay(
    subtitleButtonFocusRequester: FocusRequester,
) {
    delay(120)
    runCatching { subtitleButtonFocusRequester.requestFocus() }
}
