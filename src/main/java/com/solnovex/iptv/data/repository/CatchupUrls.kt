/*
 * Builds an ordered list of catch-up URL candidates for one program on one channel, with
 * duplicates removed. candidates is the entry point. It works out Unix-second start, end and now
 * values and a duration in minutes, rounded up. It expands the channel's catch-up template through
 * applyTemplate, adds a built-in query form for the append, shift, flussonic and ts modes, and
 * appends Xtream timeshift URLs when credentials and a stream id are given. xtreamFromLiveUrl can
 * supply those credentials by parsing a /live/user/pass/id stream URL. All date text is formatted
 * in UTC, and the formatters and regexes are set once in init.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvProgram
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object CatchupUrls {
    private val minuteFormat: DateTimeFormatter
    private val secondFormat: DateTimeFormatter
    private val spaceSecondFormat: DateTimeFormatter
    private val spaceMinuteFormat: DateTimeFormatter
    /**
     * These are nullable but assigned in init, which runs on first access to the object before any
     * of its methods, so the !! reads below find them set.
     */
    private var durationScaleRegex: Regex? = null
    private var datePatternRegex: Regex? = null
    private var xtreamLivePathRegex: Regex? = null

    init {
        minuteFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")
        secondFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm-ss")
        spaceSecondFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        spaceMinuteFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        durationScaleRegex = Regex("""\$?\{duration:(\d+)\}""")
        datePatternRegex = Regex("""\$?\{(start|end):([^}]+)\}""")
        // Matches an encoded path that ends in /live/<user>/<pass>/<numeric id>, with an optional
        // extension; for "/x/live/u/p/42.ts" the prefix group is "/x".
        xtreamLivePathRegex = Regex("""^(.*?)/live/([^/]+)/([^/]+)/(\d+)(?:\.[A-Za-z0-9]+)?$""")
    }

    data class Creds(val baseUrl: String, val username: String, val password: String)

    /**
     * Turns {duration:N} into the program length in seconds divided by N, floored at 1: 5400 s
     * with N=60 gives 90, and 30 s with N=60 gives 0, so 1. An N of zero or one that does not fit
     * a Long leaves the token text unchanged.
     */
    private fun scaleDurationToken(durationSec: Long, result: MatchResult): CharSequence {
        val l = result.groupValues[1].toLongOrNull()
        if (l == null || l <= 0) {
            return result.value
        }
        return (durationSec / l).coerceAtLeast(1).toString()
    }

    private fun applyTemplate(
        channel: IptvChannel,
        source: String,
        program: IptvProgram,
        startForDateMs: Long,
        startUnix: Long,
        endUnix: Long,
        nowUnix: Long,
        durationMin: Long,
        streamId: Int?,
    ): String {
        // The start date comes from startForDateMs, which callers may shift by the server offset,
        // while the end date always uses the unshifted program end.
        val startDateTime = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(startForDateMs), ZoneOffset.UTC)
        val endDateTime = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(program.endUtcMillis), ZoneOffset.UTC)
        // Whole seconds, at least 1, so a zero or negative span still gives a positive count.
        val durationSec = ((program.endUtcMillis - program.startUtcMillis) / 1000).coerceAtLeast(1)
        val streamIdText = streamId?.toString().orEmpty()
        val expanded = decodeEntities(source)
            .replace(durationScaleRegex!!) { scaleDurationToken(durationSec, it) }
            .replace(datePatternRegex!!) { result ->
                val dateTime = if (result.groupValues[1] == "start") startDateTime else endDateTime
                val fallback = result.value
                // A pattern that DateTimeFormatter rejects throws, and the catch then leaves the
                // token exactly as written.
                runCatching { datePart(dateTime, result.groupValues[2]) }.getOrDefault(fallback)
            }
        // Each name is replaced in its ${name}, {name} and $name spellings. When streamId is null
        // the id text is empty, so id tokens are removed. The offset is now minus start, floored
        // at 0 for a start still in the future.
        val tokens = listOf(
            "utcend" to endUnix.toString(),
            "utc" to startUnix.toString(),
            "start" to startUnix.toString(),
            "timestamp" to nowUnix.toString(),
            "lutc" to nowUnix.toString(),
            "end" to endUnix.toString(),
            "offset" to (nowUnix - startUnix).coerceAtLeast(0).toString(),
            "duration_sec" to durationSec.toString(),
            "duration" to durationMin.toString(),
            "channel_id" to streamIdText,
            "channel" to streamIdText,
            "stream_id" to streamIdText,
            "stream" to streamIdText
        )
        val carry = tokens.fold(expanded) { acc, (key, value) -> acc.replaceToken(key, value) }
        // Bare {Y}, {m}, {d}, {H}, {M} and {S} take their fields from the start date; for example,
        // {H} becomes 20 for a start at 20:05 UTC.
        val datesFilled = listOf("Y", "m", "d", "H", "M", "S").fold(carry) { acc, token ->
            acc.replace("{$token}", datePart(startDateTime, token))
        }
        // An absolute result is final. Otherwise its first character decides: a leading / takes
        // the stream URL's origin, ? replaces the stream URL's query, & extends the full stream
        // URL, and anything else is returned as is.
        if (datesFilled.startsWith("http://") || datesFilled.startsWith("https://")) return datesFilled
        return if (datesFilled.startsWith("/")) {
            val url = channel.streamUrl.toHttpUrlOrNull()
            // If the stream URL cannot be parsed, the bare path is returned.
            if (url != null) {
                val default = if (url.scheme == "https") 443 else 80
                val portPart = if (url.port == default) "" else ":${url.port}"
                "${url.scheme}://${url.host}$portPart$datesFilled"
            } else datesFilled
        } else if (datesFilled.startsWith("?")) {
            channel.streamUrl.substringBefore('?') + datesFilled
        } else if (datesFilled.startsWith("&")) {
            channel.streamUrl + datesFilled
        } else datesFilled
    }

    /**
     * Returns null when no template is set, so the listOfNotNull calls in candidates drop it.
     */
    private fun applyTemplateOrNull(
        source: String?,
        channel: IptvChannel,
        program: IptvProgram,
        startUnix: Long,
        endUnix: Long,
        nowUnix: Long,
        durationMin: Long,
        streamId: Int?,
        startForDateMs: Long,
    ): String? =
        source?.let {
            applyTemplate(channel, it, program, startForDateMs, startUnix, endUnix, nowUnix, durationMin, streamId)
        }

    /**
     * The \b stops $utc from matching inside $utcend. escapeReplacement keeps any $ or \ in the
     * value literal in the regex replacement.
     */
    private fun String.replaceToken(name: String, value: String): String =
        replace("\${$name}", value)
            .replace("{$name}", value)
            .replace(Regex("""\$${Regex.escape(name)}\b"""), Regex.escapeReplacement(value))

    /**
     * Each single letter maps to a fixed zero-padded field. Any other string is used as a
     * DateTimeFormatter pattern and may throw.
     */
    private fun datePart(dateTime: LocalDateTime, pattern: String): String =
        when (pattern) {
            "Y" -> dateTime.format(DateTimeFormatter.ofPattern("yyyy"))
            "m" -> dateTime.format(DateTimeFormatter.ofPattern("MM"))
            "d" -> dateTime.format(DateTimeFormatter.ofPattern("dd"))
            "H" -> dateTime.format(DateTimeFormatter.ofPattern("HH"))
            "M" -> dateTime.format(DateTimeFormatter.ofPattern("mm"))
            "S" -> dateTime.format(DateTimeFormatter.ofPattern("ss"))
            else -> dateTime.format(DateTimeFormatter.ofPattern(pattern))
        }

    /**
     * Only these five entity spellings are decoded, with &amp; replaced first.
     */
    private fun decodeEntities(value: String): String =
        value.replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#34;", "\"")
            .replace("&apos;", "'")
            .replace("&#39;", "'")

    /**
     * Lists Xtream timeshift URLs for each spelling of the start: shifted by serverOffsetMs and
     * unshifted, each in four formats. That gives up to eight forms and seven URLs per form. With
     * a zero offset the shifted and unshifted forms are equal, so distinct leaves four forms and
     * 28 URLs.
     */
    private fun xtreamCandidates(
        creds: Creds,
        streamId: Int,
        program: IptvProgram,
        durationMin: Long,
        serverOffsetMs: Long,
    ): List<String> {
        // A serverOffsetMs of 3,600,000 moves a 20:00 start to 21:00 in the shifted forms.
        val startUtcMillis = program.startUtcMillis + serverOffsetMs
        // Minute-precision start forms come first when both starts fall on a whole minute.
        val startForms = if (startUtcMillis % 60000L == 0L && program.startUtcMillis % 60000L == 0L) listOf(
            format(startUtcMillis, minuteFormat),
            format(program.startUtcMillis, minuteFormat),
            format(startUtcMillis, secondFormat),
            format(program.startUtcMillis, secondFormat),
            format(startUtcMillis, spaceSecondFormat),
            format(program.startUtcMillis, spaceSecondFormat),
            format(startUtcMillis, spaceMinuteFormat),
            format(program.startUtcMillis, spaceMinuteFormat),
        ) else listOf(
            format(startUtcMillis, secondFormat),
            format(program.startUtcMillis, secondFormat),
            format(startUtcMillis, spaceSecondFormat),
            format(program.startUtcMillis, spaceSecondFormat),
            format(startUtcMillis, minuteFormat),
            format(program.startUtcMillis, minuteFormat),
            format(startUtcMillis, spaceMinuteFormat),
            format(program.startUtcMillis, spaceMinuteFormat),
        )
        // For each form the order is: the path with .ts, the path without an extension, four query
        // variants (with or without the streaming/ prefix, using stream or stream_id), then the
        // path with .m3u8.
        return buildList {
            startForms.distinct().forEach { start ->
                add(pathUrl(creds, streamId, start, durationMin, "ts"))
                add(pathUrl(creds, streamId, start, durationMin, null))
                add(queryUrl(creds, streamId, start, durationMin, streaming = true, streamParam = "stream"))
                add(queryUrl(creds, streamId, start, durationMin, streaming = false, streamParam = "stream"))
                add(queryUrl(creds, streamId, start, durationMin, streaming = true, streamParam = "stream_id"))
                add(queryUrl(creds, streamId, start, durationMin, streaming = false, streamParam = "stream_id"))
                add(pathUrl(creds, streamId, start, durationMin, "m3u8"))
            }
        }.distinct()
    }

    /**
     * Produces baseUrl/timeshift/user/pass/minutes/start/id plus an optional extension, for
     * example .../90/yyyy-MM-dd:HH-mm/42.ts.
     */
    private fun pathUrl(creds: Creds, streamId: Int, start: String, durationMin: Long, extension: String?): String {
        val ext = extension?.let { ".$it" }.orEmpty()
        val user = encodePathSegment(creds.username)
        val pass = encodePathSegment(creds.password)
        // Colons stay literal in the path segment, while the space in the space-separated forms
        // becomes %20.
        val encodedStart = encodeStart(start)
        return buildString {
            append(creds.baseUrl)
            append("/timeshift/")
            append(user)
            append("/")
            append(pass)
            append("/")
            append(durationMin)
            append("/")
            append(encodedStart)
            append("/")
            append(streamId)
            append(ext)
        }
    }

    private fun queryUrl(
        creds: Creds,
        streamId: Int,
        start: String,
        durationMin: Long,
        streaming: Boolean,
        streamParam: String,
    ): String {
        val path = if (streaming) "streaming/timeshift.php" else "timeshift.php"
        val user = encodeQuery(creds.username)
        val pass = encodeQuery(creds.password)
        // In query URLs the whole start is percent-encoded, colons included, unlike in pathUrl.
        val encodedStart = encodeQuery(start)
        return buildString {
            append(creds.baseUrl)
            append("/")
            append(path)
            append("?username=")
            append(user)
            append("&password=")
            append(pass)
            append("&")
            append(streamParam)
            append("=")
            append(streamId)
            append("&start=")
            append(encodedStart)
            append("&duration=")
            append(durationMin)
        }
    }

    /**
     * A slash in a credential, already encoded as %2F, is encoded again to %252F.
     */
    private fun encodePathSegment(value: String): String = encodeQuery(value).replace("%2F", "%252F")

    /**
     * URLEncoder writes form encoding, where a space is + and a literal plus is %2B, so swapping +
     * for %20 changes only spaces.
     */
    private fun encodeQuery(value: String): String =
        URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20")

    // Percent-encodes the start value but keeps its colons literal.
    private fun encodeStart(value: String): String = encodeQuery(value).replace("%3A", ":")

    private fun format(epochMs: Long, formatter: DateTimeFormatter): String =
        LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMs), ZoneOffset.UTC).format(formatter)

    fun xtreamFromLiveUrl(streamUrl: String): Pair<Creds, Int>? {
        val url = streamUrl.toHttpUrlOrNull() ?: return null
        val default = if (url.scheme == "https") 443 else 80
        val portPart = if (url.port == default) "" else ":${url.port}"
        val origin = "${url.scheme}://${url.host}$portPart"
        val path = url.encodedPath
        val matched = xtreamLivePathRegex!!.matchEntire(path) ?: return null
        val prefix = matched.groupValues[1]
        // Segments come from the encoded path, so they are decoded here; a "+" in a path is a plus.
        val username = URLDecoder.decode(matched.groupValues[2].replace("+", "%2B"), "UTF-8")
        val password = URLDecoder.decode(matched.groupValues[3].replace("+", "%2B"), "UTF-8")
        val streamId = matched.groupValues[4].toIntOrNull() ?: return null
        // The path prefix before /live/ is kept in the base, so timeshift URLs are built under the
        // same prefix.
        return Creds(origin + prefix, username, password) to streamId
    }

    fun candidates(
        channel: IptvChannel,
        program: IptvProgram,
        creds: Creds?,
        streamId: Int?,
        serverOffsetMs: Long,
        nowMs: Long,
    ): List<String> {
        // Only an explicit false stops here; a null catchupAvailable still produces candidates.
        if (program.catchupAvailable == false) return emptyList()
        val startUnix = program.startUtcMillis / 1000
        val endUnix = program.endUtcMillis / 1000
        val nowUnix = nowMs / 1000
        val durationMs = (program.endUtcMillis - program.startUtcMillis).coerceAtLeast(1)
        // Rounds up to whole minutes with a minimum of 1: 5,400,001 ms gives 91.
        val durationMin = ((durationMs + 59_999) / 60_000).coerceAtLeast(1)
        val xtream = if (creds != null && streamId != null)
            xtreamCandidates(creds, streamId, program, durationMin, serverOffsetMs) else emptyList()
        // When catchupType is blank or missing, the mode falls back to xtream or default. Both of
        // these, like any unrecognised mode, take the else branch.
        val mode = channel.catchupType?.trim()?.lowercase(Locale.US)?.takeIf { it.isNotBlank() }
            ?: if (xtream.isNotEmpty()) "xtream" else "default"
        val catchupSource = channel.catchupSource?.takeIf { it.isNotBlank() }
        // Only the template in the else branch is dated from the offset-shifted start; append,
        // shift, flussonic and ts pass the raw program start.
        val startForDateMs = program.startUtcMillis + serverOffsetMs
        val base = channel.streamUrl
        // Uses & when the stream URL already has a query.
        val separator = if ('?' in base) "&" else "?"
        val candidates = when (mode) {
            "append", "shift" -> listOfNotNull(
                applyTemplateOrNull(catchupSource, channel, program, startUnix, endUnix, nowUnix, durationMin, streamId, program.startUtcMillis),
                "$base${separator}utc=$startUnix&lutc=$nowUnix",
            ) + xtream
            "flussonic", "ts" -> listOfNotNull(
                applyTemplateOrNull(catchupSource, channel, program, startUnix, endUnix, nowUnix, durationMin, streamId, program.startUtcMillis),
                "$base${separator}utc=$startUnix",
            ) + xtream
            else -> listOfNotNull(
                applyTemplateOrNull(catchupSource, channel, program, startUnix, endUnix, nowUnix, durationMin, streamId, startForDateMs),
            ) + xtream
        }
        // Trims each URL, drops blanks and removes duplicates while keeping first-seen order, so
        // template results stay ahead of the built-in and Xtream forms.
        return candidates.asSequence().map { it.trim() }.filter { it.isNotBlank() }.distinct().toList()
    }
}
