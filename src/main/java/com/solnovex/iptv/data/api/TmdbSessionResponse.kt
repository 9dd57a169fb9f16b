package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/**
 * Carries a success flag, false by default, and an optional session id from session_id.
 */
data class TmdbSessionResponse(
    val success: Boolean = false,
    @SerializedName("session_id") val sessionId: String? = null
)
