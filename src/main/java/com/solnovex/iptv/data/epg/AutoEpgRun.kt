/*
 * Result of one automatic EPG run: index availability and match counts.
 */
package com.solnovex.iptv.data.epg

data class AutoEpgRun(
    val indexAvailable: Boolean,
    val packs: Int = 0,
    val matched: Int = 0,
    val missing: Int = 0,
)
