// Stand-in for a provider playlist that lists a channel several times in different qualities
// (/variants.m3u): every channel of data/playlist.json once, and once more per entry of its
// "variants" ("<name> <quality>", same tvg-id and group). All entries play the channel's stream.
package com.solnovex.standin

internal class IptvVariants(private val server: StandInServer) {
    fun handle(c: Call) {
        val base = server.url
        val text = buildString {
            append("#EXTM3U url-tvg=\"$base/guide.xml\"\n")
            for (ch in server.data.channels) {
                val id = ch.int("id")
                val names = listOf(ch.str("name")!!) + ch.arr("variants").map { "${ch.str("name")} ${it.asString}" }
                names.forEachIndexed { i, name ->
                    append("#EXTINF:-1 tvg-id=\"${ch.str("tvg_id") ?: ""}\" group-title=\"${ch.str("group")}\",$name\n")
                    append("$base/channel/$id.m3u8${if (i == 0) "" else "?v=$i"}\n")
                }
            }
        }
        c.text(200, text, "audio/x-mpegurl; charset=utf-8")
    }
}
