/*
 * Fills a candidate's item with artwork, overview, rating and duration from TMDB, using the movie
 * or TV details endpoint according to the media type. Image paths are prefixed with the configured
 * image base URL and a size segment: original for backdrops and w780 for posters. A missing path
 * stays null and a missing overview becomes empty. Any failure other than cancellation leaves the
 * item unchanged.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.model.MediaType
import java.util.concurrent.CancellationException

// Returns null for a show whose stored season is beyond the seasons TMDB knows.
internal suspend fun TraktRepository.hydrateCandidate(candidate: ContinueWatchingCandidate): ContinueWatchingItem? {
    try {
        val it = candidate.item
        if (it.mediaType == MediaType.MOVIE) {
            val details = tmdbApi.getMovieDetails(it.id, "YOUR_TMDB_API_KEY")
            // The rating is formatted to one decimal, so 7.46 becomes "7.5". A null runtime gives
            // an empty duration; otherwise formatRuntime shapes it.
            return it.copy(
                backdropPath = if (details.backdropPath != null) "${BuildConfig.TMDB_IMAGE_BASE_URL}original" + details.backdropPath else null,
                posterPath = if (details.posterPath != null) "${BuildConfig.TMDB_IMAGE_BASE_URL}w780" + details.posterPath else null,
                overview = details.overview ?: "",
                imdbRating = "%.1f".format(details.voteAverage),
                duration = details.runtime?.let { runtime -> formatRuntime(runtime) } ?: ""
            )
        }
        // Every media type other than MOVIE reaches this TV branch.
        val details2 = tmdbApi.getTvDetails(it.id, "YOUR_TMDB_API_KEY")
        val season = it.season
        // A null season skips this check; season 4 against 3 known seasons returns null and drops
        // the item.
        if (season != null && season > details2.numberOfSeasons) {
            return null
        }
        // The TV duration uses only the first episode runtime, so 42 gives "42m", and a null or
        // empty list gives an empty string.
        return it.copy(
            backdropPath = if (details2.backdropPath != null) "${BuildConfig.TMDB_IMAGE_BASE_URL}original" + details2.backdropPath else null,
            posterPath = if (details2.posterPath != null) "${BuildConfig.TMDB_IMAGE_BASE_URL}w780" + details2.posterPath else null,
            overview = details2.overview ?: "",
            imdbRating = "%.1f".format(details2.voteAverage),
            duration = details2.episodeRunTime?.firstOrNull()?.let { runTime -> "${runTime}m" } ?: ""
        )
    } catch (e: Exception) {
        if (e is CancellationException) {
            throw e
        }
        System.err.println("TraktRepo:getCW: TMDB hydration failed for " + candidate.item.title + ": " + e.message)
        // Returning the unchanged item keeps the entry without TMDB data, unlike the null returned
        // for an out-of-range season.
        return candidate.item
    }
}
