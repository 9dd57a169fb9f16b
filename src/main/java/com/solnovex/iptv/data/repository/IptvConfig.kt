package com.solnovex.iptv.data.repository

/**
 * Fields are non-null; each defaults to an empty string (the extra sources to an empty list) when not given.
 */
data class IptvConfig(
    val m3uUrl: String = "",
    val epgUrl: String = "",
    val stalkerPortalUrl: String = "",
    val stalkerMacAddress: String = "",
    val playlistLabel: String = "",
    val extraPlaylists: List<IptvExtraPlaylist> = emptyList(),
    val extraStalkerPortals: List<StalkerPortalEntry> = emptyList(),
)
