package com.solnovex.iptv.data.model

/** Request headers a stream needs when it is played. */
data class ProxyHeaders(
    val request: Map<String, String>? = null,
)
