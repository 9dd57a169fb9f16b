package com.solnovex.iptv.ui.components

import com.solnovex.iptv.util.Strings

/**
 * The shell's sections in top-bar order (the order of the section names in [Strings]).
 * The top bar's focus index counts these, after the profile entry at 0 when a profile is shown.
 */
enum class SidebarItem {
    HOME, SEARCH, WATCHLIST, TV, SERIES, MOVIES, SETTINGS;

    fun label(strings: Strings): String = when (this) {
        HOME -> strings.home
        SEARCH -> strings.search
        WATCHLIST -> strings.watchlist
        TV -> strings.tv
        SERIES -> strings.vodSeries
        MOVIES -> strings.vodMovies
        SETTINGS -> strings.settings
    }
}

/** Highest focus index of the top bar; the profile entry adds one slot in front. */
fun topBarMaxIndex(hasProfile: Boolean): Int = SidebarItem.entries.lastIndex + if (hasProfile) 1 else 0

/** The section at focus index [index]; null for the profile entry or an index out of range. */
fun topBarFocusedItem(index: Int, hasProfile: Boolean): SidebarItem? =
    SidebarItem.entries.getOrNull(index - if (hasProfile) 1 else 0)
