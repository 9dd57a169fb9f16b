package com.solnovex.iptv.data.repository

/**
 * IPTV VOD tile ayırt edici.
 */
enum class VodMediaType { MOVIE, SERIES }
