/*
 * Disposal result that sets the shared released flag to true and then releases the ExoPlayer, so
 * the flag is already set while release runs.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class TvScreenPlayerDisposer(
    private val exoPlayer: ExoPlayer,
    private val isPlayerReleased: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        isPlayerReleased.value = true
        exoPlayer.release()
    }
}
