/*
 * Stores the subtitle delay as microseconds in an AtomicLong shared between the delay setter and
 * the renderers.
 */
package com.solnovex.iptv.ui.screens.player

import java.util.concurrent.atomic.AtomicLong

class SubtitleSyncState {
    private val offsetUs = AtomicLong(0L)

    var delayMs: Long
        get() = offsetUs.get() / 1_000L
        set(value) {
            // The value is clamped to ±120 s before scaling, so 200000 ms stores 120000000 µs.
            offsetUs.set(value.coerceIn(-MAX_DELAY_MS, MAX_DELAY_MS) * 1_000L)
        }

    fun currentOffsetUs(): Long = offsetUs.get()

    companion object {
        const val STEP_MS = 100L
        const val COARSE_STEP_MS = 1_000L
        const val MAX_DELAY_MS = 120_000L
    }
}
