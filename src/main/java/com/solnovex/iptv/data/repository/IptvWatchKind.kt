package com.solnovex.iptv.data.repository

/** IPTV izleme geçmişi girdisinin türü. */
object IptvWatchKind {
    /**
     * These are plain strings, and nothing here limits a kind to these two values.
     */
    const val LIVE = "live"
    const val VOD = "vod"
}
