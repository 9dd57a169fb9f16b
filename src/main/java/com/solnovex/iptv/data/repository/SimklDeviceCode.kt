package com.solnovex.iptv.data.repository

/** Simkl PIN flow start: the code to show, where to enter it, and how long/often to poll (s). */
data class SimklDeviceCode(
    val userCode: String,
    val deviceCode: String,
    val verificationUrl: String,
    val expiresIn: Int,
    val interval: Int,
)
