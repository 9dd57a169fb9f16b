package com.solnovex.iptv.data.repository

/**
 * Address, access token and user for one home server, tagged by kind.
 */
data class HomeServerConnection(
    val kind: HomeServerKind,
    val baseUrl: String,
    val accessToken: String,
    val userId: String,
    val serverName: String
)
