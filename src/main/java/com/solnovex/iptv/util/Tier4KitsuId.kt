package com.solnovex.iptv.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.withLock

// Finds the Kitsu id for a title (cache first, then a Kitsu search) and maps the episode onto it.
internal suspend fun AnimeMapper.resolveTier4TitleSearch(
    title: String,
    tmdbId: Int?,
    season: Int,
    episode: Int
): String? {
    return try {
        val normalized = title.lowercase().trim()
        // Cache keys are lowercased and trimmed, so titles differing only in case or spacing share
        // one entry.
        val cached = cacheMutex.withLock { titleToKitsuCache[normalized] }

        val kitsuId = cached ?: searchKitsuByTitle(title) ?: return null
        val resolved = resolveValidatedEpisode(kitsuId, tmdbId, season, episode)

        "kitsu:${resolved.first}:${resolved.second}"
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other failure returns null, indistinguishable from no match.
        null
    }
}
