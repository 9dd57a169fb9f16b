package com.solnovex.iptv.data.repository

/**
 * Bir IPTV kaynağının sağlık özeti. `checkedAtMs` varsayılan olarak 0'dır.
 */
data class IptvSourceInfo(
    val kind: IptvSourceKind,
    val state: IptvSourceState,
    val responseMs: Long? = null,
    val expiresAtMs: Long? = null,
    val daysLeft: Int? = null,
    val createdAtMs: Long? = null,
    val isTrial: Boolean? = null,
    val activeConnections: Int? = null,
    val maxConnections: Int? = null,
    val listValid: Boolean? = null,
    val host: String = "",
    val checkedAtMs: Long = 0L,
)
