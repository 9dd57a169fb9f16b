package com.solnovex.iptv.data.repository

/** Watch-history row; [kind] is `live` or `vod`. */
data class IptvWatchEntry(
    val kind: String,
    val key: String,
    val title: String,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val mediaType: String? = null,
    val watchedAt: Long,
)
