package com.solnovex.iptv.data.repository

import java.security.MessageDigest
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** One `#EXTINF` entry of an M3U playlist: its title, resolved URL and attributes. */
internal data class M3uEntry(val title: String, val url: String, val attrs: Map<String, String>)

/** A parsed M3U playlist and the guide URL its header names (`url-tvg` / `x-tvg-url`). */
internal class M3uPlaylist(val entries: List<M3uEntry>, val tvgUrl: String?)

private val m3uAttr = Regex("""([A-Za-z0-9_-]+)="([^"]*)"""")

private fun m3uAttrs(line: String): Map<String, String> =
    m3uAttr.findAll(line).associate { it.groupValues[1].lowercase() to it.groupValues[2].trim() }

/** The first comma outside quotes ends the attribute part of an `#EXTINF` line. */
private fun extinfTitleStart(line: String): Int {
    var quoted = false
    for (i in line.indices) {
        when (line[i]) {
            '"' -> quoted = !quoted
            ',' -> if (!quoted) return i + 1
        }
    }
    return line.length
}

/** Parses M3U text; relative entry URLs are resolved against [base] (M3uUrlResolver). */
internal fun parseM3u(text: String, base: String): M3uPlaylist {
    val resolve = M3uUrlResolver(base.trimEnd('/'))
    var tvgUrl: String? = null
    var info: Pair<String, Map<String, String>>? = null
    var group: String? = null
    val entries = ArrayList<M3uEntry>()
    text.lineSequence().map(M3uEntryTrimmer).filter(M3uNonBlankFilter).forEach { line ->
        if (M3uCommentFilter(line)) {
            when {
                line.startsWith("#EXTM3U", ignoreCase = true) -> m3uAttrs(line).let { a ->
                    tvgUrl = (a["url-tvg"] ?: a["x-tvg-url"])?.split(',')?.firstOrNull()?.trim()?.ifBlank { null }
                }
                line.startsWith("#EXTINF", ignoreCase = true) -> {
                    val start = extinfTitleStart(line)
                    info = line.substring(start).trim() to m3uAttrs(line.substring(0, (start - 1).coerceAtLeast(0)))
                }
                line.startsWith("#EXTGRP:", ignoreCase = true) -> group = line.substringAfter(':').trim()
            }
        } else {
            val (title, attrs) = info ?: (line.substringAfterLast('/') to emptyMap())
            val withGroup = if (attrs["group-title"].isNullOrBlank() && !group.isNullOrBlank()) attrs + ("group-title" to group!!) else attrs
            entries += M3uEntry(title.ifBlank { attrs["tvg-name"].orEmpty() }, resolve(line), withGroup)
            info = null
            group = null
        }
    }
    return M3uPlaylist(entries, tvgUrl)
}

/**
 * The Xtream account of a playlist source: the `"<host> <user> <pass>"` form onboarding stores, or
 * a `get.php` / `player_api.php` URL carrying username and password.
 */
internal fun xtreamAccessOf(source: String): XtreamAccess? {
    val parts = source.trim().split(Regex("\\s+"))
    if (parts.size == 3) {
        val host = parts[0].let { if ("://" in it) it else "http://$it" }.trimEnd('/')
        return XtreamAccess(host, parts[1], parts[2])
    }
    val url = source.trim().toHttpUrlOrNull() ?: return null
    val file = url.pathSegments.lastOrNull().orEmpty()
    if (file != "get.php" && file != "player_api.php") return null
    val user = url.queryParameter("username")?.takeIf { it.isNotBlank() } ?: return null
    val pass = url.queryParameter("password") ?: return null
    val prefix = url.encodedPath.removeSuffix("/$file")
    return XtreamAccess(url.newBuilder().encodedPath("/").query(null).build().toString().trimEnd('/') + prefix, user, pass)
}

/** `base/<segments...>` with each segment encoded, e.g. `/live/u/p/1.ts`. */
internal fun XtreamAccess.url(vararg segments: String): HttpUrl.Builder =
    (baseUrl.toHttpUrlOrNull() ?: "http://invalid/".toHttpUrlOrNull()!!).newBuilder().apply {
        segments.forEach { addPathSegment(it) }
    }

internal fun XtreamAccess.apiUrl(action: String?, vararg params: Pair<String, String>): String =
    url("player_api.php").addQueryParameter("username", username).addQueryParameter("password", password).apply {
        if (action != null) addQueryParameter("action", action)
        params.forEach { (k, v) -> addQueryParameter(k, v) }
    }.build().toString()

internal fun XtreamAccess.xmltvUrl(): String =
    url("xmltv.php").addQueryParameter("username", username).addQueryParameter("password", password).build().toString()

/** A stable channel id made from the text that identifies the stream. */
internal fun iptvChannelId(identity: String): String =
    "c" + MessageDigest.getInstance("SHA-1").digest(identity.toByteArray()).joinToString("") { "%02x".format(it) }.take(16)
