/*
 * Asks the IPTV repository to prefetch series info for a show by title and optional IMDb or TMDB
 * ids.
 */
package com.solnovex.iptv.data.repository

internal class SeriesVodInfoPrefetcher(
    private val title: String,
    private val repository: StreamRepository,
    private val imdbId: String?,
    private val tmdbId: Int?,
) {
    suspend operator fun invoke() {
        // A blank title skips the prefetch.
        if (title.isBlank()) return
        // Exceptions are discarded.
        runCatching {
            repository.iptvRepository.prefetchSeriesInfoForShow(
                title = title,
                imdbId = imdbId,
                tmdbId = tmdbId,
            )
        }
    }
}
