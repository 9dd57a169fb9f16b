/*
 * Same "ip" trace lookup, but through the bracketed IPv6 literal address.
 */
package com.solnovex.iptv.data.repository

internal suspend fun NetworkSpeedTestRepository.fetchV6Ip(): String? =
    fetchText("https://[2606:4700:4700::1111]/cdn-cgi/trace")?.let { SpeedTestMath.parseTrace(it)["ip"] }
