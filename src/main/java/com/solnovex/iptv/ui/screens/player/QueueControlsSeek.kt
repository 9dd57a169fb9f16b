package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Seeks to the scrubbed position after a short delay, unless the player was released, then ends scrubbing. */
internal suspend fun queueControlsSeek(
    seekPlaybackTo: (Long) -> Unit,
    playerReleased: MutableState<Boolean>,
    scrubPreviewPosition: MutableLongState,
    isControlScrubbing: MutableState<Boolean>,
) {
    delay(260)
    // The player can be released during the delay, and the seek is skipped in that case.
    if (!playerReleased.value) {
        seekPlaybackTo(scrubPreviewPosition.longValue)
    }
    // Scrubbing ends whether or not the seek ran.
    isControlScrubbing.value = false
}
