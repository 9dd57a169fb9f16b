/*
 * Parses Cloudflare trace text into a map; null if fetchText returns null.
 */
package com.solnovex.iptv.data.repository

internal suspend fun NetworkSpeedTestRepository.fetchTrace(): Map<String, String>? =
    fetchText("https://speed.cloudflare.com/cdn-cgi/trace")?.let { SpeedTestMath.parseTrace(it) }
