package com.solnovex.iptv.data.repository

/**
 * Predicate matching M3U lines that begin with '#'.
 */
internal val M3uCommentFilter: (String) -> Boolean = { it.startsWith("#") }
