package com.solnovex.iptv.data.model

/** http ile başlayan adresleri ve Stalker VOD işaretçilerini doğrudan oynatılabilir sayar. */
fun isDirectStreamUrl(url: String?): Boolean {
    // Null or blank input is never playable; the "http" prefix also matches https.
    val s = url?.trim().orEmpty()
    return s.isNotBlank() && (s.startsWith("http") || StalkerVodLink.isMarker(s))
}
