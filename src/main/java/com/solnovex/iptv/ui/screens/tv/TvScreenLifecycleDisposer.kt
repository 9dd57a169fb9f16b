/*
 * Disposal result that removes the given observer from its owner's lifecycle when the surrounding
 * DisposableEffect is disposed.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class TvScreenLifecycleDisposer(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
