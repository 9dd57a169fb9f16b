/*
 * Runs one VOD episode lookup through the IPTV repository; any thrown error is printed to stderr
 * and the result becomes null.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StreamSource

/** Single-attempt VOD episode match; failures are logged and yield null. */
internal suspend fun StreamRepository.resolveEpisodeVodOnlyResult(
    title: String,
    season: Int,
    episode: Int,
    imdbId: String,
    tmdbId: Int?,
): StreamSource? =
    runCatching {
        // runCatching also catches cancellation, so a cancelled lookup also returns null here.
        iptvRepository.findEpisodeVodSource(
            title,
            season,
            episode,
            imdbId,
            tmdbId,
            true,
        )
    }.onFailure { err ->
        System.err.println("[VOD] resolveEpisodeVodOnly failed: ${err.message}")
    }.getOrNull()
