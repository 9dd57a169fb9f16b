package com.solnovex.iptv.ui.screens.watchlist

/**
 * One row of the source list: either a section header or a source entry
 * together with its index.
 */
internal sealed class SourceRow {
    data class Header(val title: String) : SourceRow()

    /**
     * Data classes compare by value, so equal rows count as equal.
     */
    data class Entry(val source: LibrarySource, val index: Int) : SourceRow()
}
