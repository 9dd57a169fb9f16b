package com.solnovex.iptv.ui.screens.tv

import androidx.compose.ui.geometry.Offset

/**
 * Tap handler for a group rail item; the tap position is ignored.
 */
private class GroupRailItemTapAction(private val onClick: () -> Unit) : (Offset) -> Unit {
    override fun invoke(p1: Offset) = onClick()
}
