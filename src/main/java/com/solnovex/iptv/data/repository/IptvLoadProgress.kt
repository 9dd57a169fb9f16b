/*
 * Pairs a loading status message with an optional percent, null unless given.
 */
package com.solnovex.iptv.data.repository

data class IptvLoadProgress(
    val message: String,
    val percent: Int? = null
)
