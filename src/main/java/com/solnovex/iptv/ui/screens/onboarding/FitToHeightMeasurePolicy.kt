/*
 * Measures the first child with unbounded height, then scales it down evenly so it fits the
 * parent's maximum height. The layout always takes the full maximum width and height. The child is
 * centred horizontally and pinned to the top.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/** Parent'ın yüksekliğine sığmıyorsa içeriği orantılı şekilde küçültür;
 *  zaten sığıyorsa ölçek 1f kalır. */
internal object FitToHeightMeasurePolicy : MeasurePolicy {
    /**
     * Origin (0.5, 0) keeps the top edge fixed, so shrunken content stays flush with the top.
     */
    private fun GraphicsLayerScope.scaleLayer(f: Float) {
        scaleX = f
        scaleY = f
        transformOrigin = TransformOrigin(0.5f, 0f)
    }

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Yüksekliğe serbest (sınırsız) ver — içeriğin doğal boyutunu bul.
        val loose = constraints.copy(minHeight = 0, maxHeight = Int.MAX_VALUE)
        // first() throws when there are no children; any further children are never measured or
        // placed.
        val placeable = measurables.first().measure(loose)
        val w = constraints.maxWidth
        val h = constraints.maxHeight
        // For example, 900px of content in a 600px parent gives a scale of 600/900 ≈ 0.667;
        // content that already fits keeps 1f.
        val scale = if (placeable.height > h && placeable.height > 0) {
            h.toFloat() / placeable.height
        } else {
            1f
        }
        // Centring uses the unscaled width, so content wider than w gets a negative x and
        // overflows evenly on both sides.
        return layout(w, h) {
            // Yatayda ortala, üste hizala.
            placeable.placeWithLayer((w - placeable.width) / 2, 0, layerBlock = { scaleLayer(scale) })
        }
    }
}
