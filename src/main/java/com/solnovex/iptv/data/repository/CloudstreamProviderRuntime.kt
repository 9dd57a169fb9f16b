/*
 * Converts a Cloudstream ExtractorLink into the app's StreamSource, and provides an injectable
 * singleton with movie and episode lookups that take addons and title details. For the display
 * name, the conversion falls back from the link name to its source, then to the addon name. It
 * turns the numeric quality into a label and carries the trimmed, non-blank headers as proxy
 * headers. Both lookup methods return an empty list for every input.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.ProxyHeaders
import com.solnovex.iptv.data.model.StreamBehaviorHints
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.model.Subtitle
import com.elvarex.cloudstream3.utils.ExtractorLink
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

private const val TAG = "CloudstreamRuntime"

internal fun ExtractorLink.toStreamSource(addon: Addon): StreamSource {
    val displayName = name.ifBlank { source.ifBlank { addon.name } }
    val addonName = addon.name
    val addonId = addon.id
    // Buckets round down, so quality 1440 gives "1080p" and 300 gives "300p", while zero or a
    // negative value gives an empty label.
    val qualityStr = when {
        quality >= 2160 -> "4K"
        quality >= 1080 -> "1080p"
        quality >= 720 -> "720p"
        quality >= 480 -> "480p"
        quality >= 360 -> "360p"
        quality > 0 -> "${quality}p"
        else -> ""
    }
    val streamUrl = url
    // Headers whose key or value is blank after trimming are dropped, and keys that match after
    // trimming keep the last value. If none remain, headers is null, so behaviorHints is also null
    // instead of holding an empty map.
    val headers = allHeaders
        .mapNotNull { (key, value) ->
            val k = key.trim()
            val v = value.trim()
            if (k.isBlank() || v.isBlank()) null else k to v
        }
        .toMap()
        .takeIf { it.isNotEmpty() }
    val behaviorHints = headers?.let { StreamBehaviorHints(proxyHeaders = ProxyHeaders(it)) }
    val subtitles = emptyList<Subtitle>()
    val drmKeys = emptyList<String>()
    return StreamSource(
        displayName,
        addonName,
        addonId,
        qualityStr,
        "",
        null,
        streamUrl,
        null,
        null,
        behaviorHints,
        subtitles,
        drmKeys,
    )
}

/**
 * Runs installed Cloudstream plugins to find streams; links come back as [StreamSource]
 * ([toStreamSource]). Stand-in: the plugin runtime (class loading of the .cs3 packages and the
 * provider API) can't be had here, so no plugin gives a stream.
 */
@Singleton
class CloudstreamProviderRuntime @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    suspend fun resolveMovieStreams(addons: List<Addon>, imdbId: String, title: String, year: Int?): List<StreamSource> =
        emptyList()

    suspend fun resolveEpisodeStreams(
        addons: List<Addon>,
        imdbId: String,
        title: String,
        year: Int?,
        season: Int,
        episode: Int,
        airDate: String,
    ): List<StreamSource> =
        emptyList()
}
