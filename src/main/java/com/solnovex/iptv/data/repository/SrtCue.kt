package com.solnovex.iptv.data.repository

/** One SRT subtitle cue; times are SRT text ("HH:mm:ss,SSS"). */
data class SrtCue(
    val index: Int,
    val startTime: String,
    val endTime: String,
    val text: String,
)
