package com.solnovex.iptv.ui.screens.search

/**
 * Where the D-pad is within the filter panel: the focused [entry] within a [section]. A [section] of -1
 * ([LEAVE]) means focus has left the panel.
 */
data class PanelFocus(val section: Int, val entry: Int) {
    /**
     * Only section decides this, so any focus with section -1 counts as having left.
     */
    val hasLeft get() = section == -1

    companion object {
        val START = PanelFocus(0, 0)
        val LEAVE = PanelFocus(-1, -1)
    }
}
