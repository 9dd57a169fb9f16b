/*
 * Pairs a country code with a size in bytes.
 */
package com.solnovex.iptv.data.epg

data class EpgCountryInfo(
    val code: String,
    val bytes: Long,
)
