package com.solnovex.iptv.data.repository

import com.solnovex.iptv.util.lowercaseForKeywords

/**
 * Decides whether an M3U entry is on-demand (VOD) rather than a live channel.
 *
 * A URL counts as VOD when it points at on-demand content:
 *  - on-demand path segments: /movie/, /movies/, /series/, /vod/
 *  - media-file extensions: .mp4, .mkv, .avi, .mov, .wmv, ...
 *
 * A /live/ segment or a .ts extension marks a live stream; when the URL gives
 * no signal, the group-title keyword is consulted last.
 */
object VodClassifier {

    private val vodExtensions = setOf(
        "mp4", "mkv", "avi", "mov", "wmv", "flv", "m4v", "webm", "mpg",
        "mpeg", "divx", "vob", "3gp",
    )

    private val vodSegments = setOf("movie", "movies", "series", "vod")

    private val seriesKeywords = listOf("series", "dizi", "tv show", "tvshow", "episode", "sezon", "season")
    private val movieKeywords = listOf("vod", "movie", "film", "sinema", "cinema")

    private fun pathOf(url: String): String {
        val noQuery = url.substringBefore('?').substringBefore('#')
        val afterScheme = noQuery.substringAfter("://", noQuery)
        val slash = afterScheme.indexOf('/')
        return if (slash >= 0) afterScheme.substring(slash) else ""
    }

    private fun segments(url: String): List<String> =
        pathOf(url).lowercase().split('/').filter { it.isNotEmpty() }

    private fun extension(url: String): String? {
        val last = segments(url).lastOrNull() ?: return null
        val dot = last.lastIndexOf('.')
        // A trailing dot or no dot gives null, so "a." has no extension, while "a.mp4" gives
        // "mp4".
        return if (dot >= 0 && dot < last.lastIndex) last.substring(dot + 1) else null
    }

    fun isVodUrl(url: String): Boolean {
        // Segments are checked before the extension, so "/vod/x.ts" counts as VOD.
        if (segments(url).any { it in vodSegments }) return true
        val ext = extension(url) ?: return false
        return ext in vodExtensions
    }

    fun isLiveUrl(url: String): Boolean {
        val segs = segments(url)
        // "live" wins here even alongside "movie", but isVodEntry asks isVodUrl first, so VOD
        // still wins there.
        if ("live" in segs) return true
        if (segs.any { it in vodSegments }) return false
        return extension(url) == "ts"
    }

    fun isSeriesUrl(url: String): Boolean =
        "series" in segments(url)

    private fun groupLooksLikeVod(group: String): Boolean {
        val g = group.lowercaseForKeywords()
        // These are substring matches, so any group containing "film" or "vod" anywhere counts.
        if (movieKeywords.any { it in g }) return true
        if (seriesKeywords.any { it in g }) return true
        return false
    }

    /**
     * Checks run in order, and anything not recognised as series falls back to MOVIE.
     */
    fun mediaType(url: String, group: String, name: String): VodMediaType = when {
        isSeriesUrl(url) -> VodMediaType.SERIES
        group.lowercaseForKeywords().let { g -> seriesKeywords.any { g.contains(it) } } -> VodMediaType.SERIES
        seasonEpisode.containsMatchIn(name) -> VodMediaType.SERIES
        else -> VodMediaType.MOVIE
    }

    private val seasonEpisode =
        Regex("""\bS\d{1,2}\s*E\d{1,3}\b""", RegexOption.IGNORE_CASE)

    /**
     * Decide whether [url]/[group] should be treated as VOD. The URL/extension
     * signal is decisive in both directions; the group keyword is only a
     * fallback when the URL gives no signal.
     */
    fun isVodEntry(url: String, group: String): Boolean {
        if (isVodUrl(url)) return true
        if (isLiveUrl(url)) return false
        return groupLooksLikeVod(group)
    }
}
