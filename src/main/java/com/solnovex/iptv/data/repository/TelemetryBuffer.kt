/*
 * Holds telemetry events and sessions in two bounded first-in, first-out queues that can be saved
 * to and reloaded from a JSON string. Every method is synchronized on the buffer, so producers and
 * a sender can share one instance across threads. A sender reads the oldest items with peekEvents
 * or peekSessions and, once they are handled, removes the same number with dropEvents or
 * dropSessions, since both work from the front.
 */
package com.solnovex.iptv.data.repository

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the most recent telemetry events and sessions, dropping the oldest beyond the limits.
 */
class TelemetryBuffer(
    private val maxEvents: Int = 300,
    private val maxSessions: Int = 20,
) {
    private val events = ArrayDeque<TelemetryEvent>()
    private val sessions = ArrayDeque<TelemetrySession>()

    @Synchronized
    fun addEvent(event: TelemetryEvent) {
        events.addLast(event)
        // Trimming from the front keeps only the newest maxEvents entries; with the default 300,
        // the 301st add evicts the first one.
        while (events.size > maxEvents) {
            events.removeFirst()
        }
    }

    @Synchronized
    fun addSession(session: TelemetrySession) {
        sessions.addLast(session)
        while (sessions.size > maxSessions) {
            sessions.removeFirst()
        }
    }

    @Synchronized
    fun restore(json: String?) {
        if (json.isNullOrBlank()) return
        // Blank or malformed input is ignored, and restore appends to what is already held instead
        // of replacing it; each item goes through addEvent or addSession, so the limits still
        // apply.
        val root = runCatching { JSONObject(json) }.getOrNull() ?: return
        root.optJSONArray("events")?.let { arr ->
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                TelemetryCodec.eventFromJson(obj)?.let { addEvent(it) }
            }
        }
        root.optJSONArray("sessions")?.let { arr ->
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                TelemetryCodec.sessionFromJson(obj)?.let { addSession(it) }
            }
        }
    }

    @Synchronized
    fun toJson(): String {
        val root = JSONObject()
        val evArr = JSONArray()
        events.forEach { evArr.put(TelemetryCodec.eventToJson(it)) }
        root.put("events", evArr)
        val sesArr = JSONArray()
        sessions.forEach { sesArr.put(TelemetryCodec.sessionToJson(it)) }
        root.put("sessions", sesArr)
        return root.toString()
    }

    @Synchronized
    fun peekEvents(limit: Int): List<TelemetryEvent> = events.take(limit)

    @Synchronized
    fun peekSessions(limit: Int): List<TelemetrySession> = sessions.take(limit)

    @Synchronized
    fun dropEvents(count: Int) {
        repeat(minOf(count, events.size)) { events.removeFirst() }
    }

    @Synchronized
    fun dropSessions(count: Int) {
        repeat(minOf(count, sessions.size)) { sessions.removeFirst() }
    }

    @Synchronized
    fun eventCount(): Int = events.size

    @Synchronized
    fun sessionCount(): Int = sessions.size

    @Synchronized
    fun clear() {
        events.clear()
        sessions.clear()
    }
}
