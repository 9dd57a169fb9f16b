/*
 * Reads the "ip" field from the trace fetched through IPv4 address 1.1.1.1.
 */
package com.solnovex.iptv.data.repository

internal suspend fun NetworkSpeedTestRepository.fetchV4Ip(): String? =
    fetchText("https://1.1.1.1/cdn-cgi/trace")?.let { SpeedTestMath.parseTrace(it)["ip"] }
