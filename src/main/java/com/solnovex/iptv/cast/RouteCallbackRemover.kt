/*
 * Detaches a RouteCallback from its MediaRouter when Compose disposes the effect that returns this
 * object, so the callback stops writing state.
 */
package com.solnovex.iptv.cast

import androidx.compose.runtime.DisposableEffectResult
import androidx.mediarouter.media.MediaRouter

internal class RouteCallbackRemover(
    private val mediaRouter: MediaRouter,
    private val callback: RouteCallback,
) : DisposableEffectResult {

    override fun dispose() {
        mediaRouter.removeCallback(callback)
    }
}
