/*
 * Sets a graphics layer's alpha from a row's alpha state, which is read again each time the block
 * runs.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.runtime.State

internal class RowsLayerGraphicsLayerBlock(
    private val rowAlphaDelegate: State<Float>,
) : Function1<androidx.compose.ui.graphics.GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: androidx.compose.ui.graphics.GraphicsLayerScope) {
        graphicsLayer.alpha = rowAlphaDelegate.value
    }
}
