package com.solnovex.iptv.data.repository

/** What the live TV screen restores on return (Gson, per profile); the default is not stored. */
data class IptvTvSessionState(
    val lastGroupName: String = "",
)
