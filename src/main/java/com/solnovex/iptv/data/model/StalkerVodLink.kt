package com.solnovex.iptv.data.model

import java.net.URLDecoder
import java.net.URLEncoder

/** http ile başlayan adresleri ve Stalker VOD işaretçilerini doğrudan oynatılabilir sayar. */
fun isDirectStreamUrl(url: String?): Boolean {
    // Null or blank input is never playable; the "http" prefix also matches https.
    val s = url?.trim().orEmpty()
    return s.isNotBlank() && (s.startsWith("http") || StalkerVodLink.isMarker(s))
}

/** A Stalker VOD entry kept as a marker text until its stream link is made (create_link). */
object StalkerVodLink {
    private const val PREFIX = "stalker-vod://"

    /** The marker of [cmd] on portal [portalId]: "stalker-vod://<portal>?cmd=<cmd>". */
    fun marker(portalId: String, cmd: String): String = "$PREFIX$portalId?cmd=${URLEncoder.encode(cmd, "UTF-8")}"

    fun isMarker(url: String): Boolean = url.startsWith(PREFIX)

    /** The portal id and command of a marker; null for any other text. */
    fun parse(url: String): Pair<String, String>? =
        if (!isMarker(url)) null else url.removePrefix(PREFIX).substringBefore('?') to URLDecoder.decode(url.substringAfter("?cmd=", ""), "UTF-8")
}
