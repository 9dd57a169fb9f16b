/*
 * Asks the IPTV repository to prefetch VOD resolution for one episode from its title, season,
 * episode and optional IMDb or TMDB ids.
 */
package com.solnovex.iptv.data.repository

internal class EpisodeVodPrefetcher(
    private val title: String,
    private val repository: StreamRepository,
    private val season: Int,
    private val episode: Int,
    private val imdbId: String?,
    private val tmdbId: Int?,
) {
    suspend operator fun invoke() {
        // A blank title skips the prefetch.
        if (title.isBlank()) return
        // Any exception is swallowed, so a failed prefetch never reaches the caller.
        runCatching {
            repository.iptvRepository.prefetchEpisodeVodResolution(
                title = title,
                season = season,
                episode = episode,
                imdbId = imdbId,
                tmdbId = tmdbId,
            )
        }
    }
}
