package com.solnovex.iptv.data.repository

/**
 * Address, access token and user for one home server, tagged by kind; [id] tells the stored
 * connections apart and [enabled] says whether its libraries are used.
 */
data class HomeServerConnection(
    val kind: HomeServerKind,
    val baseUrl: String,
    val accessToken: String,
    val userId: String,
    val serverName: String,
    val id: String = "",
    val enabled: Boolean = true,
)
