/*
 * Describes one timeline piece: a relative width weight, flags for current, past or filler, and
 * times that default to zero.
 */
package com.solnovex.iptv.ui.screens.tv

private data class ProgramSegment(
    val label: String,
    val weight: Float,
    val isNow: Boolean,
    val isFiller: Boolean = false,
    val isPast: Boolean = false,
    val startMs: Long = 0L,
    val endMs: Long = 0L,
)
