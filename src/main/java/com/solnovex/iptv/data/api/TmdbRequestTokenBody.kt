/*
 * Wraps a request token that Gson writes under the JSON key request_token.
 */
package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

data class TmdbRequestTokenBody(
    @SerializedName("request_token") val requestToken: String
)
