/*
 * PanelSection counts its tile options or dropdown fields and wraps that count with its column
 * setting into a grid shape.
 */
package com.solnovex.iptv.ui.screens.search

/** A captioned group of panel entries laid out in columns. */
data class PanelSection(
    val key: String,
    val caption: String? = null,
    val entries: PanelEntries,
    val columns: Int = 3,
) {
    /**
     * The when expression covers both entry kinds, Tiles and Dropdowns.
     */
    val count: Int
        get() =
            when (entries) {
                is PanelEntries.Tiles -> entries.options.size
                is PanelEntries.Dropdowns -> entries.fields.size
            }

    /**
     * A new shape is built on each read; PanelSectionShape treats columns below 1 as 1.
     */
    val shape: PanelSectionShape
        get() = PanelSectionShape(count = count, columns = columns)
}
