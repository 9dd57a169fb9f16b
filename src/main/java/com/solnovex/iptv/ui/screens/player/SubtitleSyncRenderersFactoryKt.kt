/*
 * Formats subtitle delays for display and picks a delay step that grows with repeatCount.
 */
@file:JvmName("SubtitleSyncRenderersFactoryKt")

package com.solnovex.iptv.ui.screens.player

import java.util.Locale

fun formatSubtitleDelay(delayMs: Long): String {
    if (delayMs == 0L) return "0.00 s"
    val seconds = delayMs / 1_000f
    return String.format(Locale.US, "%+.2f s", seconds)
}

/**
 * Repeat counts 0–3 step 100 ms, 4–11 step 500 ms, 12–29 step 1000 ms, and 30 or more step 5000
 * ms.
 */
fun subtitleDelayStepMs(repeatCount: Int): Long = when {
    repeatCount >= 30 -> SubtitleSyncState.COARSE_STEP_MS * 5
    repeatCount >= 12 -> SubtitleSyncState.COARSE_STEP_MS
    repeatCount >= 4 -> SubtitleSyncState.STEP_MS * 5
    else -> SubtitleSyncState.STEP_MS
}
