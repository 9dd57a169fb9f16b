/*
 * Graphics-layer block that turns on clipping to the layer's bounds.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.ui.graphics.GraphicsLayerScope

private val TimelineClipLayer: GraphicsLayerScope.() -> Unit = {
    clip = true
}
