package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaItem
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Run a [SmartQuery] against the repository and return the raw items.
 *
 * For ALL mode we fetch one page of movies and one page of TV shows in parallel
 * and interleave them.
 */
internal suspend fun SearchViewModel.executeSmartSearchItems(sq: SearchViewModel.SmartQuery): List<MediaItem> {
    // Handle "similar to" before the enum dispatch (no sort / minVotes needed)
    sq.similarTo?.let { title ->
        val resolved = mediaRepository.search(title).firstOrNull()
            ?: return emptyList()
        // Only the first search hit is used. When nothing matches, the result is an empty list
        // rather than a fallback to discover.
        return mediaRepository.getSimilar(resolved.mediaType, resolved.id)
    }

    val genre = sq.genreId
    val sort = sq.sort
    val minVotes = sq.minVotes

    // Every branch fetches page 1 only.
    return when (sq.type) {
        DiscoverType.MOVIES ->
            mediaRepository.discoverMovies(genreId = genre, sort = sort, minVotes = minVotes, page = 1)
        DiscoverType.TV_SHOWS ->
            mediaRepository.discoverTv(genreId = genre, sort = sort, minVotes = minVotes, page = 1)
        DiscoverType.ANIME -> {
            // Anime: Animation genre (16) plus a fixed discover filter (TV)
            val animGenre = if (genre != null) "16,$genre" else "16"
            mediaRepository.discoverTv(genreId = animGenre, sort = sort, minVotes = minVotes, page = 1,
                originCountry = "210024")
        }
        DiscoverType.ALL -> {
            // If either fetch fails, coroutineScope cancels the other and rethrows, so no partial
            // mix is returned.
            coroutineScope {
                val movies = async { mediaRepository.discoverMovies(genreId = genre, sort = sort, minVotes = minVotes, page = 1) }
                val shows  = async { mediaRepository.discoverTv(genreId = genre, sort = sort, minVotes = minVotes, page = 1) }
                interleave(movies.await(), shows.await())
            }
        }
    }
}
