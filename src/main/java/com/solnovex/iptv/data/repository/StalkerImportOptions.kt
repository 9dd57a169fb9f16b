/*
 * Converts the three import flags to and from a comma-separated token string, where empty means
 * all and "none" means no categories enabled.
 */
package com.solnovex.iptv.data.repository

/** Which content categories to import inside one Stalker account. */
data class StalkerImportOptions(
    val liveTv: Boolean = true,
    val movies: Boolean = true,
    val series: Boolean = true,
) {
    fun encode(): String = when {
        // All enabled encodes as empty, which decode reads back as defaults.
        liveTv && movies && series -> ""
        else -> listOfNotNull(
            "live".takeIf { liveTv },
            "movies".takeIf { movies },
            "series".takeIf { series },
        ).joinToString(",").ifEmpty { "none" }
    }

    companion object {
        fun decode(raw: String?): StalkerImportOptions {
            val value = raw.orEmpty().trim().lowercase().takeIf { it.isNotEmpty() }
                ?: return StalkerImportOptions()
            // Unknown tokens are ignored, so "none" or "live, movies" leaves missing categories
            // off.
            val tokens = value.split(',').map { it.trim() }.toSet()
            return StalkerImportOptions(
                liveTv = "live" in tokens,
                movies = "movies" in tokens,
                series = "series" in tokens,
            )
        }
    }
}
