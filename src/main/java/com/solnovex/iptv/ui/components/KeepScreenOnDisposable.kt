/*
 * On effect disposal, clears keepScreenOn on the held view so the screen may sleep again.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposable(private val view: android.view.View) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = false
    }
}
