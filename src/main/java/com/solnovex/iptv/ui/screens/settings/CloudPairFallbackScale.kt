/*
 * Scales a graphics layer to 1.03 on both axes while the fallback element is focused, and to 1
 * otherwise.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class CloudPairFallbackScale(
    private val isFallbackFocused: Boolean,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.scaleX = if (isFallbackFocused) 1.03f else 1f
        graphicsLayer.scaleY = if (isFallbackFocused) 1.03f else 1f
    }
}
