package com.solnovex.iptv.data.repository

/** Streaming services offering a title in [region]. */
data class StreamingServicesResult(
    val services: List<StreamingServiceInfo>,
    val region: String,
)
