package com.solnovex.iptv.ui.components

import kotlin.math.sign

/**
 * Turns vertical scroll deltas into top bar visibility. Compose reports scrolling toward the end
 * of a list as negative y: after [thresholdPx] of that the bar hides; after as much toward the
 * start it shows again. A change of direction starts the count afresh.
 */
class TopBarScrollTracker(private val thresholdPx: Float) {
    private var accumulated = 0f

    /** True = hide, false = show, null = leave as is. */
    fun onScroll(dy: Float): Boolean? {
        if (dy == 0f) return null
        if (dy.sign != accumulated.sign) accumulated = 0f
        accumulated += dy
        return when {
            accumulated <= -thresholdPx -> true
            accumulated >= thresholdPx -> false
            else -> null
        }
    }

    fun reset() {
        accumulated = 0f
    }
}
