package com.solnovex.iptv.data.repository

/** One stored Stalker portal and MAC address. */
data class StalkerPortalEntry(
    val id: String = "",
    val name: String = "",
    val portalUrl: String = "",
    val macAddress: String = "",
    val enabled: Boolean = true,
    val importLiveTv: Boolean = true,
    val importVod: Boolean = true,
    val importSeries: Boolean = true,
)
