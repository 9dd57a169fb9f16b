package com.solnovex.iptv.data.repository

/** IPTV guide preferences (per profile). */
data class IptvPrefs(
    /** True once the EPG step of setup has been saved. */
    val epgSetupDone: Boolean = false,
    /** Guide data from the automatic country packs. */
    val autoEpgEnabled: Boolean = false,
    /** Whether the pack countries are chosen automatically; false keeps [epgCountries] as set. */
    val autoEpgSourcesEnabled: Boolean = true,
    /** ISO country codes of the guide packs; null or empty lets them be chosen. */
    val epgCountries: List<String>? = null,
    val showAdultContent: Boolean = false,
)
