/*
 * Suspends for 40 ms, then requests skip-intro focus, discarding any failure the request throws.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun requestSkipIntroFocusAfterDelay(skipIntroFocusRequester: FocusRequester) {
    delay(40)
    runCatching { skipIntroFocusRequester.requestFocus() }
}
