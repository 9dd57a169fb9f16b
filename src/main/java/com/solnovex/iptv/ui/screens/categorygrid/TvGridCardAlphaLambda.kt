/*
 * Sets a card layer's alpha from a captured state each time the layer block runs.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * `graphicsLayer` bloğu: kartın saydamlığını yakalanan `State` değerine ayarlar.
 */
internal class TvGridCardAlphaLambda(
    private val cardAlphaDelegate: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // The state is read inside the layer block, so alpha changes update the layer without
        // recomposing the card.
        scope.alpha = cardAlphaDelegate.value
    }
}
