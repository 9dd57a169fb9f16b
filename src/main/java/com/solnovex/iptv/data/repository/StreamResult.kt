/*
 * Pairs a list of stream sources with a list of subtitles, and both lists are required.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.model.Subtitle

data class StreamResult(
    val streams: List<StreamSource>,
    val subtitles: List<Subtitle>,
)
