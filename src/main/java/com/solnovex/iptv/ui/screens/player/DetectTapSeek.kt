/*
 * Seeks playback to the tapped point of the trackbar by mapping the tap's x offset linearly onto
 * the duration held in caller-owned state.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Trackbar tap-to-seek — delegate-backed.
 */
internal suspend fun PointerInputScope.detectTapSeek(
    seekPlaybackTo: (Long) -> Unit,
    durationDelegate: androidx.compose.runtime.MutableLongState,
    trackbarWidthPxDelegate: androidx.compose.runtime.MutableIntState,
    playerReleasedDelegate: androidx.compose.runtime.MutableState<Boolean>,
) {
    detectTapGestures(
        onTap = { offset ->
            if (durationDelegate.longValue > 0 && trackbarWidthPxDelegate.intValue > 0
                && !playerReleasedDelegate.value
            ) {
                // A tap at x = 400 on an 800 px bar with a 120000 ms duration targets 60000 ms
                // after x is clamped to the bar; nothing happens when duration or width is zero or
                // the player is released.
                val target = (offset.x / trackbarWidthPxDelegate.intValue)
                    .coerceIn(0f, 1f)
                    .times(durationDelegate.longValue)
                    .toLong()
                seekPlaybackTo(target)
            }
        },
    )
}
