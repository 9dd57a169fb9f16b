package com.solnovex.iptv.data.model

/** One live channel of the IPTV playlist. */
data class IptvChannel(
    val id: String,
    val name: String,
    val streamUrl: String,
    val group: String = "",
    val logo: String? = null,
    /** Guide id (tvg-id). */
    val epgId: String? = null,
    /** The entry's title as the playlist wrote it, before cleaning; may be blank. */
    val rawTitle: String = "",
    val countryCode: String? = null,
    /** Catch-up mode and URL template from the playlist (catchup, catchup-source). */
    val catchupType: String? = null,
    val catchupSource: String? = null,
)
