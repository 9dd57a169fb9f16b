/*
 * Compose effect cleanup that shows the system bars again when the player screen is disposed.
 */
package com.solnovex.iptv.ui.screens.player

import android.view.Window

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.solnovex.iptv.util.DeviceType

internal class WindowInsetsRestore(
    private val window: Window?,
    private val deviceType: DeviceType,
) : DisposableEffectResult {
    override fun dispose() {
        // Show the system bars again when leaving the player, except on TV.
        if (window != null && deviceType != DeviceType.TV) {
            // The compat controller is built on each dispose from the window and its decor view,
            // so none is held between calls.
            val insetsController =
                WindowInsetsControllerCompat(window, window.decorView)
            insetsController.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}
