package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.model.Subtitle

/**
 * Progressive stream result with addon completion progress
 */
data class ProgressiveStreamResult(
    val streams: List<StreamSource>,
    val subtitles: List<Subtitle> = emptyList(),
    val completedAddons: Int,
    val totalAddons: Int,
    val isFinal: Boolean
)
