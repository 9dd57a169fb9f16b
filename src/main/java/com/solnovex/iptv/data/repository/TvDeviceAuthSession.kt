/*
 * Immutable value holding a user code, a device code, a verification URL and two integer timing
 * fields.
 */
package com.solnovex.iptv.data.repository

data class TvDeviceAuthSession(
    val userCode: String,
    val deviceCode: String,
    val verificationUrl: String,
    val expiresInSeconds: Int,
    val intervalSeconds: Int,
)
