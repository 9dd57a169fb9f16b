package com.solnovex.iptv.data.repository

import java.util.UUID

/** Ek kanal listesi kaynağı. */
data class IptvExtraPlaylist(
    val id: String = UUID.randomUUID().toString().take(8),
    val label: String = "",
    val m3uUrl: String = "",
    val epgUrl: String = "",
    val enabled: Boolean = true,
)
