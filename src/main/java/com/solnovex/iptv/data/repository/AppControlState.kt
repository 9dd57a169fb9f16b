package com.solnovex.iptv.data.repository

/**
 * Denetim cevabından okunan durum. Varsayılan: hiçbir kısıt yok.
 */
data class AppControlState(
    val notice: AccountNotice? = null,
    val maintenance: MaintenanceState = MaintenanceState(),
    val versionGate: VersionGateState = VersionGateState(),
    val unreadNotifications: Int = 0,
    val flags: Map<String, Boolean> = emptyMap(),
    /** flags içinde `false` gelen özellikler. */
    val disabledFeatures: Set<String> = emptySet(),
    val announcement: AppAnnouncement? = null,
)
