/*
 * Compose effect cleanup that restores the original display mode through FrameRateUtils when
 * disposed.
 */
package com.solnovex.iptv.ui.screens.player

import android.app.Activity

import androidx.compose.runtime.DisposableEffectResult

import com.solnovex.iptv.util.FrameRateUtils

internal class FrameRateRestore(
    private val frameRateActivity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        // A null activity makes dispose do nothing.
        if (frameRateActivity != null) FrameRateUtils.restoreOriginalMode(frameRateActivity)
    }
}
