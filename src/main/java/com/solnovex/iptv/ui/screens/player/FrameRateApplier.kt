/*
 * Passes the snapped rate from a cached frame-rate detection to FrameRateUtils and returns its
 * Boolean result.
 */
package com.solnovex.iptv.ui.screens.player

import android.app.Activity
import com.solnovex.iptv.util.FrameRateUtils

internal suspend fun frameRateApplier(
    activity: Activity,
    cached: FrameRateUtils.FrameRateDetection,
): Boolean {
    return FrameRateUtils.applyFrameRateMode(activity, cached.snapped)
}
