package com.solnovex.iptv.data.model

/** http ile başlayan adresleri ve Stalker VOD işaretçilerini doğrudan oynatılabilir sayar. */
fun isDirectStreamUrl(url: String?): Boolean {
    // Null or blank input is never playable; the "http" prefix also matches https.
    val s = url?.trim().orEmpty()
    return s.isNotBlank() && (s.startsWith("http") || StalkerVodLink.isMarker(s))
}

/** A Stalker VOD entry kept as a marker text until its stream link is made (create_link). */
object StalkerVodLink {
    fun isMarker(url: String): Boolean =
        TODO("StalkerVodLink.isMarker: whether the text is a Stalker VOD marker (made by IptvRepository for Stalker VOD, resolved by StreamRepository.resolveStreamInternal)")
}
