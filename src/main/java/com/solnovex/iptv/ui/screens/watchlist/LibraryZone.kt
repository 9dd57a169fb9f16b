/*
 * Lists the library screen's four zones, from top bar to grid.
 */
package com.solnovex.iptv.ui.screens.watchlist

private enum class LibraryZone { TOP_BAR, CONTROLS, SOURCES, GRID }
