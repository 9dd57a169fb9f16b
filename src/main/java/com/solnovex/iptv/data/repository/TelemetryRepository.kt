/*
 * Queues diagnostics events and finished foreground sessions in an in-memory buffer mirrored to
 * private shared preferences, then uploads them in JSON batches to a server function. onForeground
 * and onBackground open and close a session, and track appends events. Uploads are triggered by
 * backgrounding, by an event-count threshold, or by the periodic loop that start launches. Every
 * upload goes through flush, which holds a mutex while it peeks a batch, posts it and drops the
 * peeked items only after the server's answer. A server answer marking the feature disabled stops
 * recording until the next onForeground.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.solnovex.iptv.network.OkHttpProvider
import com.solnovex.iptv.util.Constants
import com.solnovex.iptv.util.DiagnosticsPrefs
import com.solnovex.iptv.util.detectDeviceType
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * TelemetryRepository — optional diagnostics reporting.
 *
 * Events and sessions are queued locally (persisted in shared preferences)
 * and sent to the telemetry collector only while the user has opted in and
 * the server has not disabled the feature.
 */
@Singleton
class TelemetryRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authRepository: AuthRepository,
    private val appControlRepository: AppControlRepository,
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val buffer = TelemetryBuffer()

    /**
     * Initializers and init blocks run in declaration order, so this must stay below prefs and
     * buffer or it would touch uninitialized fields.
     */
    init { buffer.restore(prefs.getString(KEY_QUEUE, null)) }
    private val flushMutex = Mutex()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, which would also end the
     * periodic loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val jsonMedia = "application/json".toMediaType()

    /**
     * Latched by a Disabled response and cleared only by onForeground when the user has opted in.
     */
    @Volatile private var serverDisabled = false
    @Volatile private var sessionId: String? = null
    @Volatile private var sessionStartedAt = 0L
    @Volatile private var sessionScreens = 0
    /**
     * Set before posting, so a failed attempt also starts the debounce gap for non-forced flushes.
     */
    @Volatile private var lastFlushAt = 0L
    @Volatile private var started = false

    /** Whether recording is allowed, given the user's opt-in and the server switch. */
    private fun enabled(): Boolean = TelemetryPolicy.shouldRecord(
        userEnabled = DiagnosticsPrefs.isEnabled(context),
        serverDisabled = serverDisabled,
    )

    /** Persist the current queue so a process kill doesn't drop it. */
    private fun persist() {
        prefs.edit().putString(KEY_QUEUE, buffer.toJson()).apply()
    }

    /** Open a new (in-memory) session. */
    fun onForeground() {
        // Only the user's opt-in is checked here, because this is the place that resets the server
        // latch.
        if (!DiagnosticsPrefs.isEnabled(context)) return
        serverDisabled = false
        sessionId = UUID.randomUUID().toString()
        sessionStartedAt = System.currentTimeMillis()
        sessionScreens = 0
    }

    /** Finalize + enqueue the session, then flush best-effort. */
    fun onBackground() {
        // The session is snapshotted before the id is cleared, so later track calls carry a null
        // sessionId.
        val closed = currentSession()
        sessionId = null
        if (closed != null && enabled()) buffer.addSession(closed)
        persist()
        // force bypasses the debounce gap. The session is already closed, so this sends only
        // queued items.
        scope.launch { runCatching { flush(force = true) } }
    }

    /** Toggling diagnostics OFF purges the queue; ON opens a session. */
    fun onDiagnosticsChanged(enabledNow: Boolean) {
        if (!enabledNow) {
            buffer.clear()
            // Both the in-memory queue and its persisted copy are removed, so a restart can't
            // restore purged data.
            prefs.edit().remove(KEY_QUEUE).apply()
            sessionId = null
        } else {
            onForeground()
        }
    }

    /** Start the 5-minute periodic flush loop once. */
    fun start() {
        if (started) return
        started = true
        scope.launch {
            while (isActive) {
                delay(FLUSH_INTERVAL_MS)
                // The sleep comes first, so the first send is one interval after start. Ticks with
                // no open session are skipped, and the debounce still applies.
                if (sessionId != null) runCatching { flush(force = false) }
            }
        }
    }

    /** Record one event; flushes in the background once the threshold is reached. */
    fun track(type: String, name: String, props: Map<String, Any?> = emptyMap()) {
        if (!enabled()) return
        // Screens are counted for the session summary even though the event itself goes into the
        // general queue.
        if (type == "screen") sessionScreens += 1
        // Type is cut to 24 characters and name to 80 before queuing. The event is tagged with
        // whatever session is open at this moment.
        buffer.addEvent(
            TelemetryEvent(
                type = type.take(24),
                name = name.take(80),
                atMillis = System.currentTimeMillis(),
                sessionId = sessionId,
                props = TelemetryProps.sanitize(props),
            ),
        )
        // At 40 or more queued events a background send starts. If the last flush was under 20 s
        // ago, it returns early and the events wait.
        if (buffer.eventCount() >= FLUSH_THRESHOLD) {
            scope.launch { runCatching { flush(force = false) } }
        }
    }

    // --- Internals ------------------------------------------------------------

    private fun currentSession(): TelemetrySession? {
        val id = sessionId ?: return null
        return TelemetrySession(
            sessionId = id,
            startedAtMillis = sessionStartedAt,
            endedAtMillis = System.currentTimeMillis(),
            screenCount = sessionScreens,
        )
    }

    /**
     * Send the buffered batch. Keeps the buffers for a later attempt on
     * network errors, 429 and 5xx; drops a rejected batch (other error
     * codes) so a bad item can't wedge the queue; clears and latches when
     * the server says disabled.
     */
    internal suspend fun flush(force: Boolean) {
        // Holding the lock across peek, post and drop stops two flushes from sending the same
        // items or dropping items the other never sent.
        flushMutex.withLock {
            if (!enabled()) {
                buffer.clear()
                return
            }
            val now = System.currentTimeMillis()
            // Example: lastFlushAt 10,000 and now 25,000 give a 15,000 ms gap, which is below
            // 20,000, so nothing is sent.
            if (!force && now - lastFlushAt < MIN_FLUSH_GAP_MS) return
            val events = buffer.peekEvents(MAX_BATCH_EVENTS)
            val sessions = buffer.peekSessions(MAX_BATCH_SESSIONS)
            // The open session is sent as a snapshot but never queued, so later flushes resend it
            // with a newer end time and screen count.
            val sent = currentSession()
            if (events.isEmpty() && sessions.isEmpty() && sent == null) return

            lastFlushAt = now
            // The batch can therefore hold up to 21 sessions.
            val batch = if (sent == null) sessions else sessions + sent
            val payload = TelemetryCodec.buildPayload(
                installId = appControlRepository.getInstallId(),
                appVersion = "1.2.0",
                versionCode = 14,
                flavor = "sideload",
                deviceType = detectDeviceType(context).name.lowercase(),
                sessions = batch,
                events = events,
            )
            when (post(payload)) {
                TelemetryPostResult.Delivered -> {
                    // Only the peeked counts are dropped, never the open-session snapshot, which
                    // was not in the buffer.
                    buffer.dropEvents(events.size)
                    buffer.dropSessions(sessions.size)
                    persist()
                }
                TelemetryPostResult.Rejected -> {
                    // Drop the bad batch so it can't wedge the queue.
                    buffer.dropEvents(events.size)
                    buffer.dropSessions(sessions.size)
                    persist()
                }
                TelemetryPostResult.Disabled -> {
                    serverDisabled = true
                    buffer.clear()
                    persist()
                }
                // Retry keeps the items and persists, so they survive a process kill before the
                // next attempt.
                TelemetryPostResult.Retry -> persist()   // keep queue for next attempt
            }
        }
    }

    private suspend fun post(payload: JSONObject): TelemetryPostResult = withContext(Dispatchers.IO) {
        try {
            // A signed-in user's access token is the bearer; otherwise the anon key fills both
            // headers.
            val userToken = if (authRepository.getCurrentUserId() != null)
                authRepository.getAccessToken() else null
            val request = Request.Builder()
                .url("${Constants.SUPABASE_URL.trimEnd('/')}/functions/v1/app-telemetry")
                .header("apikey", Constants.SUPABASE_ANON_KEY)
                .header("Authorization", "Bearer ${userToken ?: Constants.SUPABASE_ANON_KEY}")
                .post(payload.toString().toRequestBody(jsonMedia))
                .build()
            // use closes the response whichever branch returns.
            OkHttpProvider.client.newCall(request).execute().use { response ->
                when {
                    response.isSuccessful -> {
                        // An empty or unparseable success body yields null and counts as
                        // Delivered.
                        val body = runCatching {
                            JSONObject(response.body?.string().orEmpty())
                        }.getOrNull()
                        if (body?.optBoolean("disabled", false) == true)
                            TelemetryPostResult.Disabled else TelemetryPostResult.Delivered
                    }
                    // Example: 429 or 503 means Retry. A 400 or 404 falls through to Rejected, and
                    // that batch is dropped.
                    response.code == 429 || response.code >= 500 -> TelemetryPostResult.Retry
                    else -> TelemetryPostResult.Rejected
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming a Retry.
            throw e
        } catch (e: Exception) {
            // Network and other failures keep the queue for a later attempt.
            TelemetryPostResult.Retry
        }
    }

    private companion object {
        const val FLUSH_THRESHOLD = 40
        /**
         * 300,000 ms.
         */
        const val FLUSH_INTERVAL_MS = 5 * 60_000L
        const val MIN_FLUSH_GAP_MS = 20_000L      // debounce bursts
        const val MAX_BATCH_EVENTS = 100
        const val MAX_BATCH_SESSIONS = 20

        const val PREFS_NAME = "solnovex_telemetry"
        const val KEY_QUEUE = "queue_v1"
    }
}
