/*
 * Three library sections; LibrarySource.section maps each source kind onto one of them.
 */
package com.solnovex.iptv.ui.screens.watchlist

enum class LibrarySection { WATCHLISTS, LISTS, SERVERS }
