package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** Answer of `oauth/device/token` and `oauth/token`; [expiresIn] and [createdAt] are in seconds. */
data class TraktTokenResponse(
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("expires_in") val expiresIn: Long = 0L,
    @SerializedName("created_at") val createdAt: Long? = null
)
