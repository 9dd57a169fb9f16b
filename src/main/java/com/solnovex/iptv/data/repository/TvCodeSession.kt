/*
 * Holds a TV-code session's codes, verification URL, expiry and polling interval, in seconds.
 */
package com.solnovex.iptv.data.repository

data class TvCodeSession(
    val deviceCode: String,
    val userCode: String,
    val verificationUrl: String,
    val expiresInSeconds: Int,
    val intervalSeconds: Int,
)
