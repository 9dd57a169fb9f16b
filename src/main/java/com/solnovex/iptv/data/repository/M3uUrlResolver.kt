package com.solnovex.iptv.data.repository

internal class M3uUrlResolver(
    private val base: String,
) : (String) -> String {
    override fun invoke(line: String): String {
        // The scheme check ignores case.
        val isFullUrl =
            line.startsWith("http://", ignoreCase = true) ||
                line.startsWith("https://", ignoreCase = true)
        if (isFullUrl) return line
        // Relative lines, with or without a leading slash, get the base URL prefixed.
        return if (line.startsWith("/")) "$base$line" else "$base/$line"
    }
}
