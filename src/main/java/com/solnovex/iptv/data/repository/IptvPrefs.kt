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
    /** Open live TV when the app starts. */
    val autoOpenOnStart: Boolean = false,
    /** Put a channel's HD (or better) variant first. */
    val preferHd: Boolean = false,
    val showChannelNumbers: Boolean = true,
    /** One variant per channel, of [preferredQuality] (else HD when [preferHd]). */
    val smartFilterEnabled: Boolean = false,
    /** Hide groups whose name contains "global". */
    val hideGlobalCategories: Boolean = false,
    /** IptvChannelQuality name shown first among a channel's variants; blank for none. */
    val preferredQuality: String = "",
    /** Player buffer before a switched channel plays: off, low, medium or high. */
    val channelSwitchBuffer: String = "low",
    /** Channel (id, name or stream URL) live TV opens on; blank for the last one watched. */
    val startupChannel: String = "",
    /** Hours between automatic playlist reloads; 0 reloads only on demand. */
    val refreshIntervalHours: Int = 0,
)
