/*
 * Looks up a movie's VOD source through the IPTV repository within a time limit. It returns null
 * on timeout, or logs and returns null on any thrown error.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StreamSource
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The timeout is clamped to 500–90,000 ms, so a request of 100 waits 500.
 */
internal suspend fun StreamRepository.resolveMovieVodOnly(
    title: String,
    year: Int?,
    imdbId: String,
    tmdbId: Int?,
    timeoutMs: Long,
): StreamSource? = withTimeoutOrNull(timeoutMs.coerceIn(500L, 90_000L)) {
    runCatching {
        iptvRepository.findMovieVodSource(title, year, imdbId, tmdbId, includeSeest = true)
    }.onFailure { err ->
        System.err.println("[VOD] resolveMovieVodOnly failed: ${err.message}")
    }.getOrNull()
}
