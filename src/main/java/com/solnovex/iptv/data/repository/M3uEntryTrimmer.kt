package com.solnovex.iptv.data.repository

/**
 * Removes leading and trailing whitespace from an M3U playlist line.
 */
internal val M3uEntryTrimmer: (String) -> String = { it.trim() }
