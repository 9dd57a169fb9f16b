/*
 * Converts telemetry events and sessions to and from org.json objects and assembles the upload
 * payload. The readers return null instead of throwing when a required field is missing or
 * invalid, so TelemetryBuffer.restore can skip bad records one at a time. The writers omit a null
 * sessionId and empty props, and the readers treat those missing fields as null or empty, so such
 * events read back unchanged.
 */
package com.solnovex.iptv.data.repository

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.ranges.coerceAtLeast

object TelemetryCodec {
    fun buildPayload(
        installId: String,
        appVersion: String,
        versionCode: Int,
        flavor: String,
        deviceType: String,
        sessions: List<TelemetrySession>,
        events: List<TelemetryEvent>,
    ): JSONObject {
        // Sessions and events are serialized with the same helpers used for buffer persistence, in
        // the order given.
        return JSONObject()
            .put("installId", installId)
            .put("appVersion", appVersion)
            .put("versionCode", versionCode)
            .put("flavor", flavor)
            .put("deviceType", deviceType)
            .put("sessions", JSONArray().apply { sessions.forEach { put(sessionToJson(it)) } })
            .put("events", JSONArray().apply { events.forEach { put(eventToJson(it)) } })
    }

    fun eventFromJson(json: JSONObject): TelemetryEvent? {
        val type = json.optString("type").takeIf { it.isNotBlank() } ?: return null
        val name = json.optString("name").takeIf { it.isNotBlank() } ?: return null
        // A missing, zero or negative timestamp rejects the whole event, as does a blank type or
        // name.
        val at = json.optLong("at", 0L).takeIf { it > 0L } ?: return null
        val props = mutableMapOf<String, Any>()
        // Only string, boolean and number values are kept; nested objects, arrays and JSON null
        // are skipped.
        json.optJSONObject("props")?.let { p ->
            p.keys().forEach { key ->
                when (val v = p.opt(key)) {
                    is String, is Boolean, is Number -> props[key] = v
                }
            }
        }
        return TelemetryEvent(
            type = type,
            name = name,
            atMillis = at,
            sessionId = json.optString("sessionId").takeIf { it.isNotBlank() },
            props = props,
        )
    }

    fun sessionFromJson(json: JSONObject): TelemetrySession? {
        val id = json.optString("sessionId").takeIf { it.isNotBlank() } ?: return null
        val started = json.optLong("startedAt", 0L).takeIf { it > 0L } ?: return null
        // endedAt defaults to startedAt and is raised to it if earlier, e.g. startedAt 5000 with
        // endedAt 3000 gives 5000.
        val ended = json.optLong("endedAt", started).coerceAtLeast(started)
        return TelemetrySession(
            sessionId = id,
            startedAtMillis = started,
            endedAtMillis = ended,
            screenCount = json.optInt("screenCount", 0).coerceAtLeast(0),
        )
    }

    @Throws(JSONException::class)
    fun eventToJson(event: TelemetryEvent): JSONObject {
        val obj = JSONObject()
            .put("type", event.type)
            .put("name", event.name)
            .put("at", event.atMillis)
        event.sessionId?.let { obj.put("sessionId", it) }
        if (event.props.isNotEmpty()) {
            val props = JSONObject()
            event.props.forEach { (key, value) -> props.put(key, value) }
            obj.put("props", props)
        }
        return obj
    }

    @Throws(JSONException::class)
    fun sessionToJson(session: TelemetrySession): JSONObject {
        // durationSeconds is written for the receiver only; sessionFromJson ignores it, and the
        // value is recomputed from the timestamps.
        return JSONObject()
            .put("sessionId", session.sessionId)
            .put("startedAt", session.startedAtMillis)
            .put("endedAt", session.endedAtMillis)
            .put("durationSeconds", session.durationSeconds)
            .put("screenCount", session.screenCount)
    }
}
