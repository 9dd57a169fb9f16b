package com.solnovex.iptv.data.repository

/** IPTV ve EPG yüklemesinin anlık durumu. */
data class IptvLoadStatus(
    val active: Boolean = false,
    val iptvShown: Boolean = false,
    val iptvStage: LoadStage = LoadStage.WAITING,
    val iptvPercent: Int = 0,
    val epgShown: Boolean = false,
    val epgStage: LoadStage = LoadStage.WAITING,
    val epgPercent: Int = 0,
)
