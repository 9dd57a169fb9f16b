package com.solnovex.iptv.data.repository

/**
 * Per-connection timing breakdown in milliseconds. Each field is `null`
 * when that phase wasn't measured.
 */
data class ConnectionTiming(
    val dnsMs: Long? = null,
    val connectMs: Long? = null,
    val tlsMs: Long? = null,
    val firstByteMs: Long? = null,
)
