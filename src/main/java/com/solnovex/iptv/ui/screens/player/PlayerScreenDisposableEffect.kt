/*
 * Sets the activity window's status and navigation bars to black when the effect enters; a null
 * activity or window skips this.
 */
package com.solnovex.iptv.ui.screens.player

import android.app.Activity
import android.graphics.Color
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class PlayerScreenDisposableEffect(
    private val activity: Activity?
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        activity?.window?.let { window ->
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }
        // dispose does nothing, so the bars stay black after the effect leaves.
        return object : DisposableEffectResult {
            override fun dispose() {}
        }
    }
}
