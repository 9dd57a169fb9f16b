/*
 * Carries a success flag, false by default, and an optional token read from request_token.
 */
package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

data class TmdbRequestTokenResponse(
    val success: Boolean = false,
    @SerializedName("request_token") val requestToken: String? = null
)
