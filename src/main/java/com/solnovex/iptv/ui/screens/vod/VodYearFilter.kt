/*
 * Enumerates the VOD year filter choices, each paired with a string key.
 */
package com.solnovex.iptv.ui.screens.vod

enum class VodYearFilter(val key: String) {
    ALL("all"),
    RECENT("recent"),
    Y2020("2020s"),
    Y2010("2010s"),
    Y2000("2000s"),
    OLDER("older"),
}
