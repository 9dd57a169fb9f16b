package com.solnovex.iptv.util

/**
 * Tracks the current screen.
 */
object ScreenTracker {
    /** Route of the current screen. */
    @Volatile
    var route: String? = null
}
