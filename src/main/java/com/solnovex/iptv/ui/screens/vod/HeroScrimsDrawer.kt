/*
 * Paints the three scrim brushes over the whole hero draw area, in the order left, top, bottom, so
 * each later layer covers the earlier ones.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class HeroScrimsDrawer(
    private val heroLeftScrim: Brush,
    private val heroTopScrim: Brush,
    private val heroBottomScrim: Brush,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // With no offset or size given, drawRect fills the entire DrawScope.
        drawScope.drawRect(heroLeftScrim)
        drawScope.drawRect(heroTopScrim)
        drawScope.drawRect(heroBottomScrim)
    }
}
