/*
 * Disposal result that removes the listener from the player and calls release on it when it is a
 * TvPlayerListener.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class TvScreenListenerDisposer(
    private val exoPlayer: ExoPlayer,
    private val listener: Player.Listener
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
        (listener as? TvPlayerListener)?.release()
    }
}
