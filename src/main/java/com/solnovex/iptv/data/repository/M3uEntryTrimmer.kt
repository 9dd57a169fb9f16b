package com.solnovex.iptv.data.repository

/**
 * Strips surrounding whitespace, including a carriage return left by CRLF line endings.
 */
private val M3uEntryTrimmer: (String) -> String = { it.trim() }
