package com.solnovex.iptv.data.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.solnovex.iptv.network.OkHttpProvider
import java.io.StringReader
import javax.inject.Inject
import okhttp3.Request

/**
 * Finds playable stream URLs of a YouTube video without a player widget: fetches the watch page
 * and reads the stream URLs of the player response embedded in it. Formats whose URL is
 * signature-protected carry no plain `url` and are skipped. Blocking: call it off the main thread.
 */
class InAppYouTubeExtractor @Inject constructor() {

    /** [audioUrl] is set when video and audio are separate streams to be played together. */
    data class PlaybackSource(val videoUrl: String, val audioUrl: String? = null)

    private class Format(val url: String, val mimeType: String, val height: Int, val bitrate: Long)

    /**
     * Best MP4 video up to [MAX_HEIGHT] with the best MP4 audio, else the best muxed format, else
     * the HLS manifest (live videos); null when the page offers none of them.
     */
    fun extractPlaybackSource(watchUrl: String): PlaybackSource? {
        val player = playerResponse(fetchPage(watchUrl) ?: return null) ?: return null
        val streaming = player.getAsJsonObject("streamingData") ?: return null

        val adaptive = formats(streaming.getAsJsonArray("adaptiveFormats"))
        val video = adaptive
            .filter { it.mimeType.startsWith("video/mp4") && it.height in 1..MAX_HEIGHT }
            .maxWithOrNull(compareBy<Format>({ it.height }, { it.bitrate }))
        val audio = adaptive.filter { it.mimeType.startsWith("audio/mp4") }.maxByOrNull { it.bitrate }
        if (video != null && audio != null) return PlaybackSource(video.url, audio.url)

        formats(streaming.getAsJsonArray("formats"))
            .maxWithOrNull(compareBy<Format>({ it.height }, { it.bitrate }))
            ?.let { return PlaybackSource(it.url) }

        return streaming.get("hlsManifestUrl")?.takeIf { it.isJsonPrimitive }?.asString
            ?.let { PlaybackSource(it) }
    }

    private fun fetchPage(url: String): String? {
        val request = Request.Builder()
            .url(url)
            .header("Accept-Language", "en-US,en;q=0.9")
            // Skips the cookie-consent interstitial some regions get instead of the watch page.
            .header("Cookie", "CONSENT=YES+1")
            .build()
        return OkHttpProvider.client.newCall(request).execute().use { response ->
            if (response.isSuccessful) response.body?.string() else null
        }
    }

    /** The JSON object assigned to `ytInitialPlayerResponse` in the page's script. */
    private fun playerResponse(html: String): JsonObject? {
        val marker = html.indexOf(PLAYER_RESPONSE_MARKER)
        if (marker < 0) return null
        val start = html.indexOf('{', marker)
        if (start < 0) return null
        // Reads the first JSON value only; the script text after it is ignored.
        return runCatching {
            JsonParser.parseReader(JsonReader(StringReader(html.substring(start)))).asJsonObject
        }.getOrNull()
    }

    private fun formats(array: JsonArray?): List<Format> =
        array.orEmpty().mapNotNull { element ->
            val obj = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
            val url = obj.get("url")?.asString ?: return@mapNotNull null
            Format(
                url = url,
                mimeType = obj.get("mimeType")?.asString.orEmpty(),
                height = obj.get("height")?.asInt ?: 0,
                bitrate = obj.get("bitrate")?.asLong ?: 0L
            )
        }

    private fun JsonArray?.orEmpty(): List<com.google.gson.JsonElement> = this?.toList() ?: emptyList()

    private companion object {
        const val PLAYER_RESPONSE_MARKER = "ytInitialPlayerResponse"
        const val MAX_HEIGHT = 1080
    }
}
