package com.solnovex.iptv.data.model

/** One playable stream offered by an addon, a Cloudstream plugin or the IPTV library. */
data class StreamSource(
    /** Display name of the stream (often carries quality/size text too). */
    val source: String,
    val addonName: String,
    val addonId: String,
    val quality: String,
    /** Size as the addon wrote it, e.g. "4.2 GB". */
    val size: String?,
    val sizeBytes: Long? = null,
    val url: String?,
    /** Torrent hash and file index for torrent streams. */
    val infoHash: String? = null,
    val fileIdx: Int? = null,
    val behaviorHints: StreamBehaviorHints? = null,
    val subtitles: List<Subtitle> = emptyList(),
    /** Decryption keys for protected streams; empty when none. */
    val drmKeys: List<String> = emptyList(),
)
