package com.solnovex.iptv.data.model

/** One subtitle track offered for a stream. */
data class Subtitle(
    val id: String,
    val url: String,
    val lang: String,
    val label: String = "",
    /** True when the track is inside the media itself rather than a separate file. */
    val isEmbedded: Boolean = false,
)
