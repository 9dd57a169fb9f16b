// Stand-in server plumbing (stands in for no service itself): request/response helpers, a small
// router, JSON builders, tokens (JWT), byte ranges and placeholder PNGs shared by the handlers of
// StandInServer.
package com.solnovex.standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.GZIPOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

// ── query strings and paths ──────────────────────────────────────────────────

private fun decode(s: String): String = runCatching { URLDecoder.decode(s, UTF_8) }.getOrDefault(s)

/** A path segment: "+" stays a plus sign. */
internal fun decodeSegment(s: String): String = decode(s.replace("+", "%2B"))

internal fun parseQuery(raw: String?): Map<String, List<String>> {
    if (raw.isNullOrEmpty()) return emptyMap()
    val out = LinkedHashMap<String, MutableList<String>>()
    for (part in raw.split('&')) {
        if (part.isEmpty()) continue
        val i = part.indexOf('=')
        val key = decode(if (i < 0) part else part.substring(0, i))
        out.getOrPut(key) { ArrayList() }.add(if (i < 0) "" else decode(part.substring(i + 1)))
    }
    return out
}

// ── one request ─────────────────────────────────────────────────────────────

internal class Call(private val ex: HttpExchange, val base: String) {
    val method: String = ex.requestMethod.uppercase(Locale.ROOT)
    val path: String = ex.requestURI.rawPath ?: "/"
    val query: Map<String, List<String>> = parseQuery(ex.requestURI.rawQuery)
    var sent = false
        private set

    fun q(name: String): String? = query[name]?.firstOrNull()
    fun qInt(name: String, default: Int): Int = q(name)?.trim()?.toIntOrNull() ?: default
    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    val bearer: String?
        get() = header("Authorization")?.trim()?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
            ?.substring(7)?.trim()?.takeIf { it.isNotEmpty() }

    val bodyBytes: ByteArray by lazy { ex.requestBody.readBytes() }
    val body: String get() = String(bodyBytes, UTF_8)
    fun jsonBody(): JsonElement? =
        runCatching { JsonParser.parseString(body) }.getOrNull()?.takeUnless { it.isJsonNull }
    fun jsonObj(): JsonObject = jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    val form: Map<String, List<String>> by lazy { parseQuery(body) }
    /** A value from the query, else from a JSON or form body. */
    fun param(name: String): String? = q(name)
        ?: jsonObj().str(name)
        ?: form[name]?.firstOrNull()

    fun send(status: Int, bytes: ByteArray?, type: String?, headers: Map<String, String> = emptyMap()) {
        if (sent) return
        sent = true
        type?.let { ex.responseHeaders.set("Content-Type", it) }
        headers.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
        val empty = bytes == null || bytes.isEmpty() || method == "HEAD" || status == 204 || status == 304
        ex.sendResponseHeaders(status, if (empty) -1 else bytes!!.size.toLong())
        if (!empty) ex.responseBody.use { it.write(bytes) }
    }

    /** Sends [length] bytes that [write] streams out (large bodies are never held whole). */
    fun sendStream(length: Long, type: String, headers: Map<String, String>, write: (java.io.OutputStream) -> Unit) {
        if (sent) return
        sent = true
        ex.responseHeaders.set("Content-Type", type)
        headers.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
        ex.sendResponseHeaders(200, if (length == 0L) -1 else length)
        if (length > 0) ex.responseBody.use(write)
    }

    /** Reads the request body to its end and counts it. */
    fun drainBody(): Long {
        val buf = ByteArray(64 * 1024)
        var n = 0L
        ex.requestBody.use { while (true) { val k = it.read(buf); if (k < 0) break; n += k } }
        return n
    }

    fun json(status: Int, value: Any?, headers: Map<String, String> = emptyMap()) =
        send(status, gson.toJson(toJson(value)).toByteArray(UTF_8), "application/json; charset=utf-8", headers)

    fun text(status: Int, text: String, type: String = "text/plain; charset=utf-8", headers: Map<String, String> = emptyMap()) =
        send(status, text.toByteArray(UTF_8), type, headers)

    fun html(status: Int, title: String, bodyHtml: String) = text(
        status,
        "<!doctype html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title></head>" +
            "<body><h1>${esc(title)}</h1>$bodyHtml</body></html>",
        "text/html; charset=utf-8",
    )

    /** Sends [bytes] honouring a single `Range: bytes=` request (206/416). */
    fun sendRanged(bytes: ByteArray, type: String) {
        val len = bytes.size.toLong()
        val h = mapOf("Accept-Ranges" to "bytes")
        // Only one `bytes=` range is served, and `If-Range` is never read. A request with several
        // ranges, or with a unit other than bytes, gets the whole body with 200 rather than a
        // `multipart/byteranges` reply. HTTP allows a server to ignore Range, so clients still get
        // a valid answer.
        val spec = header("Range")?.trim()?.takeIf { it.startsWith("bytes=") && ',' !in it }?.removePrefix("bytes=")
        val dash = spec?.indexOf('-') ?: -1
        if (spec == null || dash < 0) return send(200, bytes, type, h)
        val a = spec.substring(0, dash).trim()
        val b = spec.substring(dash + 1).trim()
        val start: Long
        val end: Long
        if (a.isEmpty()) {
            val n = b.toLongOrNull() ?: return send(200, bytes, type, h)
            start = (len - n).coerceAtLeast(0); end = len - 1
        } else {
            start = a.toLongOrNull() ?: return send(200, bytes, type, h)
            end = (b.toLongOrNull() ?: (len - 1)).coerceAtMost(len - 1)
        }
        if (start >= len || start > end) return send(416, null, type, h + ("Content-Range" to "bytes */$len"))
        send(206, bytes.copyOfRange(start.toInt(), end.toInt() + 1), type, h + ("Content-Range" to "bytes $start-$end/$len"))
    }
}

internal fun esc(s: String?): String = (s ?: "").replace("&", "&amp;").replace("<", "&lt;")
    .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")

/** A small HTML form page posting [fields] back to [action]. */
internal fun formHtml(note: String, action: String, fields: List<Pair<String, String?>>): String =
    "<p>${esc(note)}</p><form method=\"post\" action=\"${esc(action)}\">" +
        fields.joinToString("") { (name, value) ->
            val type = if (name.contains("password")) "password" else "text"
            "<label>${esc(name)} <input type=\"$type\" name=\"${esc(name)}\" value=\"${esc(value)}\"></label><br>"
        } + "<button type=\"submit\">Approve</button></form>"

// ── router ──────────────────────────────────────────────────────────────────

internal typealias Params = Map<String, String>

/**
 * Routes by method and path pattern: `{name}` takes one segment, `{name}.json` one segment with
 * that suffix, `{name...}` the rest of the path.
 */
internal class Routes {
    private class Route(val method: String, val pattern: List<String>, val run: Call.(Params) -> Unit)

    private val routes = ArrayList<Route>()

    private fun add(method: String, pattern: String, run: Call.(Params) -> Unit) {
        routes += Route(method, pattern.split('/').filter { it.isNotEmpty() }, run)
    }

    fun get(pattern: String, run: Call.(Params) -> Unit) = add("GET", pattern, run)
    fun post(pattern: String, run: Call.(Params) -> Unit) = add("POST", pattern, run)
    fun put(pattern: String, run: Call.(Params) -> Unit) = add("PUT", pattern, run)
    fun patch(pattern: String, run: Call.(Params) -> Unit) = add("PATCH", pattern, run)
    fun delete(pattern: String, run: Call.(Params) -> Unit) = add("DELETE", pattern, run)
    fun any(pattern: String, run: Call.(Params) -> Unit) = add("*", pattern, run)

    /** Runs the first matching route; false when no pattern matched the path. */
    fun dispatch(c: Call, rest: String): Boolean {
        val segments = rest.split('/').filter { it.isNotEmpty() }.map(::decodeSegment)
        var pathMatched = false
        for (r in routes) {
            val p = match(r.pattern, segments) ?: continue
            pathMatched = true
            if (r.method == "*" || r.method == c.method || (r.method == "GET" && c.method == "HEAD")) {
                r.run(c, p)
                return true
            }
        }
        // The 405 reply has no `Allow` header listing the methods the path accepts, although HTTP
        // requires an origin server to send one with 405.
        if (pathMatched) c.json(405, mapOf("error" to "method not allowed"))
        return pathMatched
    }

    private fun match(pattern: List<String>, segments: List<String>): Params? {
        val out = HashMap<String, String>()
        for ((i, p) in pattern.withIndex()) {
            if (p.startsWith("{") && p.endsWith("...}")) {
                if (i >= segments.size) return null
                out[p.substring(1, p.length - 4)] = segments.drop(i).joinToString("/")
                return out
            }
            val s = segments.getOrNull(i) ?: return null
            if (p.startsWith("{")) {
                val close = p.indexOf('}')
                val suffix = p.substring(close + 1)
                if (!s.endsWith(suffix) || s.length == suffix.length) return null
                out[p.substring(1, close)] = s.removeSuffix(suffix)
            } else if (p != s) return null
        }
        return if (pattern.size == segments.size) out else null
    }
}

// ── JSON ────────────────────────────────────────────────────────────────────

internal fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), toJson(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(toJson(it)) } }
    is Array<*> -> JsonArray().also { a -> v.forEach { a.add(toJson(it)) } }
    else -> gson.toJsonTree(v)
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = toJson(linkedMapOf(*pairs)) as JsonObject

internal fun JsonObject.copyWith(vararg pairs: Pair<String, Any?>): JsonObject =
    deepCopy().also { o -> pairs.forEach { (k, v) -> o.add(k, toJson(v)) } }

private fun JsonObject.prim(k: String): JsonPrimitive? = get(k)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
internal fun JsonObject.str(k: String): String? = prim(k)?.asString
internal fun JsonObject.int(k: String): Int? = prim(k)?.asString?.trim()?.toDoubleOrNull()?.toInt()
internal fun JsonObject.long(k: String): Long? = prim(k)?.asString?.trim()?.toDoubleOrNull()?.toLong()
internal fun JsonObject.dbl(k: String): Double? = prim(k)?.asString?.trim()?.toDoubleOrNull()
internal fun JsonObject.bool(k: String): Boolean = prim(k)?.let { it.isBoolean && it.asBoolean || it.asString == "true" || it.asString == "1" } ?: false
internal fun JsonObject.arr(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
internal fun JsonObject.objOrNull(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.objs(k: String): List<JsonObject> = arr(k).filter { it.isJsonObject }.map { it.asJsonObject }
internal fun JsonObject.ints(k: String): List<Int> =
    arr(k).mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() }

/** Items of one page (1-based) of [size]. */
internal fun <T> List<T>.page(page: Int, size: Int): List<T> {
    val from = ((page.coerceAtLeast(1) - 1).toLong() * size).coerceAtMost(this.size.toLong()).toInt()
    return subList(from, (from + size).coerceAtMost(this.size))
}

// ── time, codes, digests ────────────────────────────────────────────────────

/** Wall-clock time (java.time, so it stays real even where a test framework rewrites System calls). */
internal fun nowMs(): Long = java.time.Clock.systemUTC().millis()
private val isoMillis = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
internal fun iso(ms: Long): String = isoMillis.format(Instant.ofEpochMilli(ms))
internal fun todayUtc(): LocalDate = LocalDate.now(ZoneOffset.UTC)

/** ISO instant, offset date-time or plain date (midnight UTC) to epoch ms. */
internal fun parseTime(s: String?): Long? {
    if (s.isNullOrBlank()) return null
    return runCatching { OffsetDateTime.parse(s).toInstant().toEpochMilli() }.getOrNull()
        ?: runCatching { Instant.parse(s).toEpochMilli() }.getOrNull()
        ?: runCatching { LocalDate.parse(s.take(10)).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() }.getOrNull()
}

private val random = SecureRandom()
internal fun randomCode(length: Int, alphabet: String = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"): String =
    String(CharArray(length) { alphabet[random.nextInt(alphabet.length)] })
internal fun randomToken(bytes: Int = 24): String =
    ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

internal fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

internal fun gzip(bytes: ByteArray): ByteArray =
    ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()

/** HS256 tokens the stand-in issues for its own sign-ins (Supabase access tokens). */
internal object Jwt {
    // Every token is signed and checked with this one built-in HMAC key. Supabase instead signs
    // access tokens with each project's own JWT secret, so tokens from a real project fail
    // `verify` here, and tokens from here fail there.
    private val key = SecretKeySpec("standin-jwt-secret".toByteArray(), "HmacSHA256")
    private val enc = Base64.getUrlEncoder().withoutPadding()
    private val dec = Base64.getUrlDecoder()

    private fun mac(s: String): ByteArray = Mac.getInstance("HmacSHA256").apply { init(key) }.doFinal(s.toByteArray())

    fun sign(claims: JsonObject): String {
        val head = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = enc.encodeToString(gson.toJson(claims).toByteArray(UTF_8))
        return "$head.$payload.${enc.encodeToString(mac("$head.$payload"))}"
    }

    /** The claims of a token signed here and not expired, else null. */
    fun verify(token: String?): JsonObject? {
        val parts = token?.split('.')?.takeIf { it.size == 3 } ?: return null
        val sig = runCatching { dec.decode(parts[2]) }.getOrNull() ?: return null
        if (!MessageDigest.isEqual(sig, mac("${parts[0]}.${parts[1]}"))) return null
        val claims = runCatching { JsonParser.parseString(String(dec.decode(parts[1]), UTF_8)).asJsonObject }.getOrNull()
            ?: return null
        // A token with no `exp` claim counts as expired here, because the missing value becomes 0.
        // In standard JWT, `exp` is optional and its absence means no expiry. `nbf`, `aud` and the
        // header's `alg` are never checked.
        return claims.takeIf { (it.long("exp") ?: 0) * 1000 > nowMs() }
    }
}

// ── placeholder images ──────────────────────────────────────────────────────

private val palette = intArrayOf(0x2E4057, 0x8D5A97, 0x3C787E, 0xC7594B, 0x4F6D7A, 0x907F9F, 0xD4A373, 0x3A5A40)
private val pngCache = ConcurrentHashMap<String, ByteArray>()

/** A solid-colour PNG; the colour follows [name], so one picture keeps its colour. */
internal fun placeholderPng(name: String, w: Int, h: Int): ByteArray = pngCache.getOrPut("$name/$w/$h") {
    val rgb = palette[(name.hashCode() and 0x7fffffff) % palette.size]
    val row = ByteArray(1 + 3 * w)
    for (x in 0 until w) {
        row[1 + 3 * x] = (rgb shr 16).toByte(); row[2 + 3 * x] = (rgb shr 8).toByte(); row[3 + 3 * x] = rgb.toByte()
    }
    val idat = ByteArrayOutputStream().also { raw ->
        DeflaterOutputStream(raw, Deflater(9)).use { z -> repeat(h) { z.write(row) } }
    }.toByteArray()
    val out = ByteArrayOutputStream()
    val data = DataOutputStream(out)
    data.write(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
    fun chunk(type: String, body: ByteArray) {
        val t = type.toByteArray()
        data.writeInt(body.size); data.write(t); data.write(body)
        data.writeInt(CRC32().apply { update(t); update(body) }.value.toInt())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", idat)
    chunk("IEND", ByteArray(0))
    out.toByteArray()
}
