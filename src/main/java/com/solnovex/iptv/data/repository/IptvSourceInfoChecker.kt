package com.solnovex.iptv.data.repository

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.io.use
import kotlin.text.Regex
import kotlin.text.RegexOption
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Status check pipeline for the configured IPTV provider source.
 *
 * Network failures are caught and mapped to [IptvSourceState.UNREACHABLE];
 * local or unconfigured sources yield null.
 */
object IptvSourceInfoChecker {

    private const val TIMEOUT_SECONDS = 9L
    private const val MAX_PEEK_BYTES = 256 * 1024L
    private const val DAY_MS = 24L * 60L * 60L * 1000L
    private const val USER_AGENT = ""

    /**
     * Runs the applicable read(s) for the provider source and summarizes the
     * result. Returns null when there is no remote source to check (local
     * source or nothing configured), which callers treat as "no change".
     */
    fun check(client: OkHttpClient, config: IptvConfig, nowMs: Long = System.currentTimeMillis()): IptvSourceInfo? {
        // Tight per-request timeouts for a single status probe.
        val http = client.newBuilder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .callTimeout(TIMEOUT_SECONDS + 2, TimeUnit.SECONDS)
            .followRedirects(true)
            .build()
        val m3uUrl = config.m3uUrl.trim()
        if (isLocalIptvSource(m3uUrl)) return null
        if (m3uUrl.isNotBlank()) {
            val xtream = xtreamAccessOf(m3uUrl) ?: parseXtreamAccess(m3uUrl)
            return if (xtream != null) checkXtream(http, xtream, nowMs) else checkPlainList(http, m3uUrl, nowMs)
        }
        val portal = config.stalkerPortalUrl.trim()
        if (portal.isNotBlank()) return checkPortal(http, portal, nowMs)
        return null
    }

    /** Xtream account read: the `user_info` block of `player_api.php` (no action). */
    private fun checkXtream(http: OkHttpClient, access: XtreamAccess, nowMs: Long): IptvSourceInfo {
        val base = IptvSourceInfo(
            kind = IptvSourceKind.XTREAM,
            state = IptvSourceState.UNKNOWN,
            host = hostOf(access.baseUrl),
            checkedAtMs = nowMs,
        )
        val url = "${access.baseUrl}/player_api.php".toHttpUrlOrNull()
            ?: return base.copy(state = IptvSourceState.UNREACHABLE)
        val request = Request.Builder()
            .url(url.newBuilder()
                .addQueryParameter("username", access.username)
                .addQueryParameter("password", access.password)
                .build())
            .header("User-Agent", USER_AGENT)
            .header("Accept", "application/json,*/*")
            .get()
            .build()
        val start = System.nanoTime()
        return try {
            http.newCall(request).execute().use { response ->
                val elapsed = (System.nanoTime() - start) / 1_000_000L
                val body = response.peekBody(MAX_PEEK_BYTES).string()
                val peek = base.copy(responseMs = elapsed)
                // JSON account block → authoritative state/expiry/connections.
                summarizeAccount(body, peek, nowMs)
                    ?: base.copy(
                        responseMs = elapsed,
                        // No account block: an HTTP error counts as unreachable,
                        // anything else stays unclassified.
                        state = if (response.isSuccessful) IptvSourceState.UNKNOWN
                        else IptvSourceState.UNREACHABLE,
                    )
            }
        } catch (e: Exception) {
            base.copy(state = IptvSourceState.UNREACHABLE)
        }
    }

    /** Plain M3U list (non-Xtream URL): one ranged GET proves reachability and liveness. */
    private fun checkPlainList(http: OkHttpClient, url: String, nowMs: Long): IptvSourceInfo {
        val base = IptvSourceInfo(
            kind = IptvSourceKind.M3U,
            state = IptvSourceState.UNKNOWN,
            host = hostOf(url),
            checkedAtMs = nowMs,
        )
        val request = runCatching {
            Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .header("Accept", "*/*")
                .header("Range", "bytes=0-2047")
                .get()
                .build()
        }.getOrNull() ?: return base.copy(state = IptvSourceState.UNREACHABLE)
        val start = System.nanoTime()
        return try {
            http.newCall(request).execute().use { response ->
                val elapsed = (System.nanoTime() - start) / 1_000_000L
                val ok = response.isSuccessful
                val head = if (ok) response.peekBody(2048).string() else ""
                base.copy(
                    state = if (ok) IptvSourceState.ACTIVE else IptvSourceState.UNREACHABLE,
                    responseMs = elapsed,
                    // Only recorded when the list answered successfully.
                    listValid = if (ok) head.trimStart(*charArrayOf()).startsWith("") else null,
                )
            }
        } catch (e: Exception) {
            base.copy(state = IptvSourceState.UNREACHABLE)
        }
    }

    /** Stalker portal: one GET on the portal URL. */
    private fun checkPortal(http: OkHttpClient, portal: String, nowMs: Long): IptvSourceInfo {
        val base = IptvSourceInfo(
            kind = IptvSourceKind.STALKER,
            state = IptvSourceState.UNKNOWN,
            host = hostOf(portal),
            checkedAtMs = nowMs,
        )
        val request = runCatching {
            Request.Builder()
                .url(portal)
                .header("User-Agent", USER_AGENT)
                .get()
                .build()
        }.getOrNull() ?: return base.copy(state = IptvSourceState.UNREACHABLE)
        val start = System.nanoTime()
        return try {
            http.newCall(request).execute().use { response ->
                val elapsed = (System.nanoTime() - start) / 1_000_000L
                // Any HTTP answer below 5xx counts as reachable (401/403
                // included); only 5xx / transport failure is unreachable.
                base.copy(
                    state = if (response.code < 500) IptvSourceState.ACTIVE else IptvSourceState.UNREACHABLE,
                    responseMs = elapsed,
                )
            }
        } catch (e: Exception) {
            base.copy(state = IptvSourceState.UNREACHABLE)
        }
    }

    /**
     * Pulls the `user_info` block out of an Xtream account JSON document.
     * Returns null when the body is not an account document, so the caller
     * falls back to HTTP-status-based state. Pure/testable.
     */
    fun summarizeAccount(body: String, base: IptvSourceInfo, nowMs: Long): IptvSourceInfo? {
        val root = runCatching { gson.fromJson(body, JsonElement::class.java) }.getOrNull() ?: return null
        if (!root.isJsonObject) return null
        val userInfo = root.asJsonObject.get("user_info") ?: return null
        if (!userInfo.isJsonObject) return null
        val info = userInfo.asJsonObject

        val auth = truthy(info.get("auth"))
        val status = info.get("status")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val expMs = toEpochMs(info.get("exp_date"))
        val state = stateOf(auth, status, expMs, nowMs)
        val daysLeft = expMs?.let { ((it - nowMs).floorDiv(DAY_MS)).toInt() }
        return base.copy(
            state = state,
            expiresAtMs = expMs,
            daysLeft = daysLeft,
            createdAtMs = toEpochMs(info.get("created_at")),
            isTrial = info.get("is_trial")?.let(::truthy),
            activeConnections = toInt(info.get("active_cons")),
            maxConnections = toInt(info.get("max_connections")),
        )
    }

    /** Maps the Xtream account fields onto the display state (pure). */
    private fun stateOf(auth: Boolean, status: String, expiresAtMs: Long?, nowMs: Long): IptvSourceState {
        val s = status.lowercase(Locale.US)
        return when {
            !auth -> IptvSourceState.INVALID
            s == "" || s == "disabled" || s == "suspend" -> IptvSourceState.DISABLED
            s == "expired" || (expiresAtMs != null && expiresAtMs < nowMs) -> IptvSourceState.EXPIRED
            s.isEmpty() || s == "active" -> IptvSourceState.ACTIVE
            else -> IptvSourceState.UNKNOWN
        }
    }

    /**
     * Builds the Xtream read target from a pasted Xtream playlist/origin URL:
     * credentials from the query parameters, else from the
     * `/live|movie|series/{user}/{pass}/{id}` path style.
     */
    fun parseXtreamAccess(url: String): XtreamAccess? {
        if (url.isBlank()) return null
        val parsed = url.trim().toHttpUrlOrNull() ?: return null
        val username = firstNonBlank(
            parsed.queryParameter("username"),
            parsed.queryParameter("user"),
            parsed.queryParameter("uname"),
        )
        val password = firstNonBlank(
            parsed.queryParameter("password"),
            parsed.queryParameter("pass"),
            parsed.queryParameter(""),
        )
        val scheme = parsed.scheme
        val host = parsed.host
        val port = parsed.port
        val baseOrigin = buildString {
            append(scheme).append("://").append(host)
            if (port != if (scheme == "https") 443 else 80) append(":").append(port)
        }
        if (username.isNotBlank() && password.isNotBlank()) {
            return XtreamAccess(
                baseUrl = baseOrigin + phpSuffix.replace(parsed.encodedPath, "").trimEnd(*charArrayOf()),
                username = username,
                password = password,
            )
        }
        val match = pathCredentials.find(parsed.encodedPath) ?: return null
        return XtreamAccess(
            baseUrl = baseOrigin + match.groupValues[1].trimEnd(*charArrayOf()),
            username = match.groupValues[2],
            password = match.groupValues[3],
        )
    }

    /** Host (plus a non-default port) for the sheet display; never carries credentials. */
    private fun hostOf(url: String): String = runCatching {
        url.toHttpUrlOrNull()?.let { u ->
            val defaultPort = if (u.scheme == "https") 443 else 80
            "${u.host}${if (u.port == defaultPort) "" else ":${u.port}"}"
        }
    }.getOrNull().orEmpty()

    private fun firstNonBlank(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()

    private fun truthy(element: JsonElement?): Boolean {
        if (element == null || !element.isJsonPrimitive) return false
        val s = element.asString.trim().lowercase(Locale.US)
        return s == "1" || s == "true"
    }

    // Xtream expiry fields are epoch *seconds*; treat null/"0" as no expiry.
    private fun toEpochMs(element: JsonElement?): Long? {
        if (element == null || !element.isJsonPrimitive) return null
        val seconds = element.asString.trim().toDoubleOrNull() ?: return null
        if (seconds <= 0.0) return null
        return (seconds * 1000.0).toLong()
    }

    private fun toInt(element: JsonElement?): Int? {
        if (element == null || !element.isJsonPrimitive) return null
        return element.asString.trim().toDoubleOrNull()?.toInt()
    }

    private val pathCredentials = Regex("""^(.*?)/(?:live|movie|series)/([^/]+)/([^/]+)/[^/]+$""")
    private val phpSuffix = Regex("""/(get|player_api|xmltv|panel_api|portal|c)\.php.*$""", RegexOption.IGNORE_CASE)
    private val gson = Gson()
}
