/*
 * Nine enum constants, the argument type of DiscoverFilterActions.onOpenPanel.
 */
package com.solnovex.iptv.ui.screens.search

enum class DiscoverFilterId { TYPE, GENRE, SORT, RATING, YEAR, CERTIFICATION, LANGUAGE, HIDE_WATCHED, CLEAR }
