/*
 * Waits 150 ms, then requests focus, ignoring any exception the request throws.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun sourceButtonFocusFirst(requester: FocusRequester) {
    delay(150)
    runCatching { requester.requestFocus() }
}
