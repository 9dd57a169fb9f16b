package com.solnovex.iptv.data.epg

import java.io.BufferedReader
import java.io.IOException
import java.io.Reader
import kotlin.text.Regex
import kotlin.text.RegexOption

object EpgPackReader {

    private val channelRegex = Regex(
        """<channel id="([^"]*)">(.*?)</channel>""",
        RegexOption.DOT_MATCHES_ALL,
    )
    private val displayName = Regex(
        """<display-name>(.*?)</display-name>""",
        RegexOption.DOT_MATCHES_ALL,
    )

    /**
     * Reads the `<channel>` header of a pack and returns (packId, names) for
     * every channel. Stops at the first `<programme`, so only the header is
     * ever read into memory.
     */
    @Throws(IOException::class)
    fun readChannels(reader: Reader): List<PackChannel> {
        val header = StringBuilder()
        val buffered = if (reader is BufferedReader) reader else BufferedReader(reader)
        while (true) {
            val line = buffered.readLine() ?: break
            // Reading stops at the first programme line, so the channel header must come before
            // any programme.
            if (line.startsWith("<programme")) break
            header.append(line)
            header.append('\n')
        }
        // Channel elements need exactly the form <channel id="...">; other attributes or quoting
        // will not match.
        return channelRegex.findAll(header).map { match ->
            PackChannel(
                id = unescape(match.groupValues[1]),
                names = displayName.findAll(match.groupValues[2])
                    .map { unescape(it.groupValues[1]) }
                    .toList(),
            )
        }.toList()
    }

    /**
     * &amp; is replaced last so that "&amp;lt;" becomes "&lt;" rather than "<".
     */
    fun unescape(value: String): String = value
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&quot;", "\"")
        .replace("&apos;", "'")
        .replace("&amp;", "&")
}
