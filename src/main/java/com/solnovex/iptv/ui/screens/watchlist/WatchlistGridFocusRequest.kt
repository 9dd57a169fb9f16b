/*
 * A suspending task that pauses briefly and then asks the grid's focus requester to take focus.
 */
package com.solnovex.iptv.ui.screens.watchlist

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WatchlistGridFocusRequest(
    private val gridFocusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits 40 ms first, because requestFocus throws while the requester is not yet attached
        // to a node.
        delay(40)
        // A failed focus request is ignored
        runCatching { gridFocusRequester.requestFocus() }
    }
}
