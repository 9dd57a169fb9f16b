/*
 * Layer block that copies the current value of cardAlpha into the layer's alpha each time the
 * block runs.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class SeriesCardAlphaLayer(
    private val cardAlpha: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = cardAlpha.value
    }
}
