/*
 * Fetches the Cloudflare speed-test meta endpoint as a nullable JsonObject.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.JsonObject

internal suspend fun NetworkSpeedTestRepository.fetchMeta(): JsonObject? =
    fetchJson("https://speed.cloudflare.com/meta")
