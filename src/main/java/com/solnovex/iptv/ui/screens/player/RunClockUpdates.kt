/*
 * Refreshes two clock strings once a second until the calling coroutine is cancelled: the current
 * wall time and the wall time when the remaining duration runs out.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun runClockUpdates(
    currentTime: MutableState<String>,
    endsAtTime: MutableState<String>,
    durationState: MutableLongState,
    currentPositionState: MutableLongState,
    clockFormat: () -> String = { "24h" },
) {
    while (true) {
        val nowMs = System.currentTimeMillis()
        // The formatter is rebuilt every tick, so a clock format change shows within a second; any
        // value except "12h" gives 24-hour time.
        val formatter = SimpleDateFormat(if (clockFormat() == "12h") "h:mm a" else "HH:mm", Locale.getDefault())
        currentTime.value = formatter.format(Date(nowMs))
        // With duration 3,600,000 ms and position 600,000 ms, 3,000,000 ms remain, so the end time
        // shows fifty minutes from now.
        if (durationState.longValue > 0 && currentPositionState.longValue >= 0) {
            // Playback ends once the remaining duration has elapsed from now
            val remainingMs = (durationState.longValue - currentPositionState.longValue).coerceAtLeast(0)
            val endTimeMs = nowMs + remainingMs
            endsAtTime.value = formatter.format(Date(endTimeMs))
        } else {
            // A duration of zero or less, or a negative position, clears the end time.
            endsAtTime.value = ""
        }
        delay(1000)
    }
}
