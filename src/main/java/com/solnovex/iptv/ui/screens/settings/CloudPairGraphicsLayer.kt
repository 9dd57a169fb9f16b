/*
 * Applies the current animated scale to both axes and the animated alpha to a graphics layer,
 * reading each state afresh on every call.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class CloudPairGraphicsLayer(
    private val animScale: State<Float>,
    private val animAlpha: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.scaleX = animScale.value
        graphicsLayer.scaleY = animScale.value
        graphicsLayer.alpha = animAlpha.value
    }
}
