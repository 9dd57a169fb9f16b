/*
 * Turns TV device-code JSON responses into session and poll results. parseSession rejects
 * responses that lack either code and clamps the timing values. parsePoll maps the status field to
 * approved, expired or pending.
 */
package com.solnovex.iptv.data.repository

import org.json.JSONObject

object TvCodeAuthParser {

    private const val DEFAULT_EXPIRES_IN = 600
    /**
     * These defaults apply when a field is absent or not a number; the values are then clamped to
     * 30–1800 s and 2–30 s, so an interval of 1 becomes 2.
     */
    private const val DEFAULT_INTERVAL = 3

    fun parseSession(json: JSONObject): TvCodeSession? {
        val deviceCode = json.optString("device_code").takeIf { it.isNotBlank() } ?: return null
        val userCode = json.optString("user_code").takeIf { it.isNotBlank() } ?: return null
        return TvCodeSession(
            deviceCode = deviceCode,
            userCode = userCode,
            verificationUrl = json.optString("verification_url"),
            expiresInSeconds = json.optInt("expires_in", DEFAULT_EXPIRES_IN).coerceIn(30, 1800),
            intervalSeconds = json.optInt("interval", DEFAULT_INTERVAL).coerceIn(2, 30)
        )
    }

    // Doğrulama URL'inin sorgu kısmı atılmış, kırpılmış hâli.
    fun displayUrl(verificationUrl: String): String =
        verificationUrl.substringBefore('?').trim()

    /**
     * Any status other than approved or expired, including a missing one, is treated as still
     * pending.
     */
    fun parsePoll(json: JSONObject): TvCodePoll = when (json.optString("status")) {
        "approved" -> {
            val access = json.optString("access_token")
            val refresh = json.optString("refresh_token")
            // An approval that lacks either token is reported as Failed rather than Approved.
            if (access.isBlank() || refresh.isBlank()) {
                TvCodePoll.Failed
            } else {
                TvCodePoll.Approved(
                    accessToken = access,
                    refreshToken = refresh,
                    email = json.optString("email").takeIf { it.isNotBlank() && it != "null" }
                )
            }
        }
        "expired" -> TvCodePoll.Expired
        else -> TvCodePoll.Pending  // diğer tüm durumlar
    }
}
