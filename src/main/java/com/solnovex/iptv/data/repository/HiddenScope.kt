package com.solnovex.iptv.data.repository

/**
 * Where a hidden entry applies. These codes are stored under "s"; an unknown code makes the
 * entry be skipped on decode.
 */
enum class HiddenScope(val code: String) {
    LIVE("live"),
    MOVIE("movie"),
    SERIES("series");

    companion object {
        fun fromCode(code: String?): HiddenScope? =
            entries.firstOrNull { it.code == code }
    }
}
