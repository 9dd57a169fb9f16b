// Stand-in for YouTube's watch page (served under /youtube/): GET watch?v=<key> answers the page
// with its ytInitialPlayerResponse, whose one muxed MP4 format is the server's own clip. Keys are
// the ones the TMDB stand-in gives as trailers ("standin-<title id>"); other keys, and titles the
// catalog marks "trailer": false, get the page of an unavailable video (no streaming data).
package com.solnovex.standin

internal class YouTubeService(private val server: StandInServer) {
    private val d = server.data

    fun handle(c: Call, rest: String) {
        if (rest != "watch") return c.text(404, "Not found")
        val key = c.q("v").orEmpty()
        val title = key.removePrefix("standin-").toIntOrNull()?.let { d.movie(it) ?: d.show(it) }
            ?.takeIf { key.startsWith("standin-") && hasTrailer(it) }
        val player = if (title == null) {
            obj("playabilityStatus" to obj("status" to "ERROR", "reason" to "Video unavailable"))
        } else {
            obj(
                "playabilityStatus" to obj("status" to "OK"),
                "videoDetails" to obj("videoId" to key, "title" to "${d.title(title)} - Official Trailer"),
                "streamingData" to obj("formats" to listOf(obj(
                    "url" to "${server.url}/media/sample.mp4", "mimeType" to "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"",
                    "width" to 320, "height" to 180, "bitrate" to d.bytes("media/sample.mp4").size * 2,
                ))),
            )
        }
        c.text(200, "<!doctype html><html><body><script>var ytInitialPlayerResponse = $player;</script></body></html>", "text/html; charset=utf-8")
    }

    fun hasTrailer(title: com.google.gson.JsonObject) = title.get("trailer")?.asBoolean != false
}
