package com.solnovex.iptv.data.model

/** One guide programme of an IPTV channel; times are UTC epoch millis. */
data class IptvProgram(
    val title: String,
    val description: String?,
    val startUtcMillis: Long,
    val endUtcMillis: Long,
    /** Whether the provider keeps this programme for catch-up; null when it does not say. */
    val catchupAvailable: Boolean? = null,
)
