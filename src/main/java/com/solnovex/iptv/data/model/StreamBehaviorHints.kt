package com.solnovex.iptv.data.model

/** Extra facts an addon gives about one stream. */
data class StreamBehaviorHints(
    val filename: String? = null,
    val videoSize: Long? = null,
    val cached: Boolean? = null,
    val proxyHeaders: ProxyHeaders? = null,
    /** Streams of one group play the episodes of a series alike (same add-on source). */
    val bingeGroup: String? = null,
)
