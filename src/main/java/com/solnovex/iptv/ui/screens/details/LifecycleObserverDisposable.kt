/*
 * Cleanup result for a Compose DisposableEffect. When the effect leaves composition or restarts,
 * it removes the given observer from the owner's lifecycle.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
