package com.solnovex.iptv.data.epg

/**
 * Parsed view of the published index: one ref per country pack plus the
 * optional key→countries file.
 */
data class EpgIndex(
    val version: String,
    val generatedAtMillis: Long,
    val countries: Map<String, EpgFileRef>,
    val names: EpgFileRef?,
)
