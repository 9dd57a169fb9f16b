/*
 * Releases the hero ExoPlayer when the Compose disposable effect that holds this result is
 * disposed.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

private class HeroPlayerDisposable(private val heroExoPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() = heroExoPlayer.release()
}
