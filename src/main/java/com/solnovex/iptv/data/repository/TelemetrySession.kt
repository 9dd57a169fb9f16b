/*
 * Session timing record whose duration is derived, not stored.
 */
package com.solnovex.iptv.data.repository

import kotlin.ranges.coerceIn

data class TelemetrySession(
    val sessionId: String,
    val startedAtMillis: Long,
    val endedAtMillis: Long,
    val screenCount: Int,
) {
    /**
     * Whole seconds from start to end, clamped to 0..86400; e.g. 1000 to 91_000 ms gives 90.
     */
    val durationSeconds: Int
        get() = ((endedAtMillis - startedAtMillis) / 1000L).coerceIn(0L, MAX_SESSION_SECONDS).toInt()

    private companion object {
        private const val MAX_SESSION_SECONDS = 86_400L
    }
}
