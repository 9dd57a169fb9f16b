/*
 * Limits caller properties in count, key length and string length, keeping only supported value
 * types.
 */
package com.solnovex.iptv.data.repository

object TelemetryProps {
    private const val MAX_PROPS = 12
    private const val MAX_KEY = 32
    private const val MAX_VALUE = 120

    fun sanitize(input: Map<String, Any?>): Map<String, Any> {
        val out = mutableMapOf<String, Any>()
        for ((rawKey, value) in input) {
            // The cap counts distinct stored keys; keys colliding after trimming overwrite earlier
            // ones, and null or unsupported values are dropped.
            if (out.size >= MAX_PROPS) break
            val key = rawKey.trim().take(MAX_KEY)
            if (key.isEmpty()) continue
            when (value) {
                is String -> out[key] = value.take(MAX_VALUE)
                is Boolean, is Int, is Long -> out[key] = value
                is Float -> if (value.isFinite()) out[key] = value
                is Double -> if (value.isFinite()) out[key] = value
            }
        }
        return out
    }
}
