/*
 * Pairs a TvDeviceAuthStatusType with optional tokens, email and message; each optional field
 * defaults to null.
 */
package com.solnovex.iptv.data.repository

data class TvDeviceAuthStatus(
    val status: TvDeviceAuthStatusType,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val email: String? = null,
    val message: String? = null,
)
