package com.solnovex.iptv.data.epg

/**
 * One pack file as advertised by the index: its file name, size, sha256
 * digest and channel count.
 */
data class EpgFileRef(
    val file: String,
    val bytes: Long,
    val sha256: String,
    val channels: Int,
)
