package com.solnovex.iptv.util

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Full-screen windows: system bars hidden, shown only briefly on a swipe. */
object ImmersiveMode {
    fun hideBars(window: Window, view: View) {
        WindowInsetsControllerCompat(window, view).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /** Lays [window] out behind the bars and hides them. */
    fun apply(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        hideBars(window, window.decorView)
    }
}
