/*
 * Holds a cloud profile's source URLs, portal MAC address, and favourite groups and channels, all
 * empty by default.
 */
package com.solnovex.iptv.data.repository

data class IptvCloudProfileState(
    val m3uUrl: String = "",
    val epgUrl: String = "",
    val stalkerPortalUrl: String = "",
    val stalkerMacAddress: String = "",
    val favoriteGroups: List<String> = emptyList(),
    val favoriteChannels: List<String> = emptyList()
)
