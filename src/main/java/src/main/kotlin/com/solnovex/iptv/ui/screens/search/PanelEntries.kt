package com.solnovex.iptv.ui.screens.search

/** How a section's entries are drawn: as dropdown fields or as a row of option tiles. */
sealed interface PanelEntries {
    data class Dropdowns(val fields: List<PanelDropdown>) : PanelEntries

    /**
     * These options are drawn directly as tiles, with no dropdown field.
     */
    data class Tiles(val options: List<PanelOption>) : PanelEntries
}
