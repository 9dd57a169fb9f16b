package com.solnovex.iptv.ui.screens.player

import android.app.Activity
import com.solnovex.iptv.util.FrameRateUtils

/** Detects the stream's frame rate and matches the display to the snapped value. */
internal suspend fun playerFrameRateSync(url: String, activity: Activity) {
    // A failed or missing detection returns early and leaves the display mode unchanged.
    val detection = FrameRateUtils.detectFrameRateCached(url) ?: return
    FrameRateUtils.matchFrameRateAndWait(activity, detection.snapped)
}
