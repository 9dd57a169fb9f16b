/*
 * Compose effect cleanup that disables and then releases a LoudnessEnhancer when disposed.
 */
package com.solnovex.iptv.ui.screens.player

import android.media.audiofx.LoudnessEnhancer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class LoudnessEnhancerRelease(
    private val scope: DisposableEffectScope,
    private val enhancer: LoudnessEnhancer?,
) : DisposableEffectResult {
    override fun dispose() {
        // Any exception from the audio effect is swallowed, and a null enhancer skips both calls.
        runCatching {
            enhancer?.setEnabled(false)
            enhancer?.release()
        }
    }
}
