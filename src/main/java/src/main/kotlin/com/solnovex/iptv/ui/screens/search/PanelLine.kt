package com.solnovex.iptv.ui.screens.search

/** One drawn row of the Filters panel, identified by its [key]. */
sealed interface PanelLine {
    /**
     * Both row kinds share this key, so rows are told apart by key alone. Keep keys distinct
     * across the panel.
     */
    val key: String

    /**
     * A row of entries from the section at [sectionIndex]; [range] is the span of entries it holds and
     * [caption] an optional hint drawn with it.
     */
    data class Entries(
        override val key: String,
        val sectionIndex: Int,
        val caption: String?,
        val section: PanelSection,
        val range: IntRange,
    ) : PanelLine

    /** A row showing a single [option] at position [index]. */
    data class ListValue(override val key: String, val option: PanelOption, val index: Int) : PanelLine
}
