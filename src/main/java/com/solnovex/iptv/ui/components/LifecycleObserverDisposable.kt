/*
 * Cleanup for a DisposableEffect that registered a lifecycle observer: removes that observer and
 * pauses the YouTube player currently held.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

class LifecycleObserverDisposable(
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val observer: androidx.lifecycle.LifecycleObserver,
    private val latestActivePlayer: State<com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        // The State is read at disposal, so the latest player is paused; a null player is skipped.
        latestActivePlayer.value?.pause()
    }
}
