package com.solnovex.iptv.data.model

/** The loaded IPTV playlist with its guide and the profile's channel lists. */
data class IptvSnapshot(
    val channels: List<IptvChannel> = emptyList(),
    val channelById: Map<String, IptvChannel> = emptyMap(),
    /** Group name -> its channels. */
    val groups: Map<String, List<IptvChannel>> = emptyMap(),
    /** Channel id -> guide slice. */
    val nowNext: Map<String, IptvNowNext> = emptyMap(),
    val favoriteChannelIds: List<String> = emptyList(),
    val favoriteGroups: List<String> = emptyList(),
    val recentChannelIds: List<String> = emptyList(),
    val hiddenGroups: List<String> = emptyList(),
    val epgError: String? = null,
    /** A guide problem worth telling while the channels loaded fine. */
    val epgWarning: String? = null,
)
