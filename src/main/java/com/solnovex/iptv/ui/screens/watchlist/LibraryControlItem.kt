/*
 * Closed set of library control entries: three fixed singletons plus a Tab wrapping one
 * LibrarySection.
 */
package com.solnovex.iptv.ui.screens.watchlist

sealed class LibraryControlItem {
    object Search : LibraryControlItem()
    object NewList : LibraryControlItem()
    object Filters : LibraryControlItem()
    data class Tab(val section: LibrarySection) : LibraryControlItem()
}
