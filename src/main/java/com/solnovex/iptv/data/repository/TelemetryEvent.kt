/*
 * One telemetry event: type, name, time in milliseconds, optional session and properties.
 */
package com.solnovex.iptv.data.repository

data class TelemetryEvent(
    val type: String,
    val name: String,
    val atMillis: Long,
    val sessionId: String?,
    val props: Map<String, Any>,
)
