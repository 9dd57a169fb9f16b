/*
 * Graphics layer block that draws content at 90% opacity by setting alpha to 0.9.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.ui.graphics.GraphicsLayerScope

private object ContentRowGraphicsLayerAlpha : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = 0.9f
    }
}
