/*
 * When the effect is disposed, re-applies ImmersiveMode to the window it was given.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.DisposableEffectResult

class WindowImmersiveDisposable(private val window: android.view.Window) : DisposableEffectResult {
    override fun dispose() {
        com.solnovex.iptv.util.ImmersiveMode.apply(window)
    }
}
