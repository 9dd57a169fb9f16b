/*
 * Limits the single VOD lookup to a time budget and returns null when the time runs out or when
 * the lookup fails.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StreamSource

import kotlinx.coroutines.withTimeoutOrNull

/** Time-boxed VOD episode match (null on timeout). */
internal suspend fun StreamRepository.resolveEpisodeVodOnlyWithTimeout(
    timeoutMs: Long,
    title: String,
    season: Int,
    episode: Int,
    imdbId: String,
    tmdbId: Int?,
): StreamSource? =
    withTimeoutOrNull(timeoutMs.coerceIn(500L, 90_000L)) {
        // The timeout is clamped to the range 500 to 90,000 ms, so 100 becomes 500 and 120,000
        // becomes 90,000.
        resolveEpisodeVodOnlyResult(
            title = title,
            season = season,
            episode = episode,
            imdbId = imdbId,
            tmdbId = tmdbId,
        )
    }
