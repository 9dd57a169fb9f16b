/*
 * Wraps a session id that Gson writes under the JSON key session_id.
 */
package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

data class TmdbSessionBody(
    @SerializedName("session_id") val sessionId: String
)
