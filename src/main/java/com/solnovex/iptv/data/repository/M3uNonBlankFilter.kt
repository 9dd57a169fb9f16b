package com.solnovex.iptv.data.repository

/**
 * Predicate that keeps M3U lines with any non-whitespace character.
 */
internal val M3uNonBlankFilter: (String) -> Boolean = { it.isNotBlank() }
