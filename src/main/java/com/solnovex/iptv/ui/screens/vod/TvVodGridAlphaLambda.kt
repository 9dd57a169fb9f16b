/*
 * Graphics-layer block that copies the current value of the opacity State into the layer's alpha
 * each time it runs.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class TvVodGridAlphaLambda(private val cardAlpha: State<Float>) :
    (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.alpha = cardAlpha.value
    }
}
