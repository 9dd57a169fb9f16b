package com.solnovex.iptv.util

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import okhttp3.OkHttpClient

/**
 * Maps an anime episode (TMDB/TVDB/IMDb ids or title, TMDB season and episode) to the id form
 * anime addons expect (`kitsu:<id>:<episode>`), through mapping lists and Kitsu search
 * ([resolveTier4TitleSearch] is the last tier).
 */
@Singleton
class AnimeMapper @Inject constructor(
    private val okHttpClient: OkHttpClient,
) {
    /** Guards [titleToKitsuCache]. */
    val cacheMutex = Mutex()

    /** Lowercased, trimmed title -> Kitsu id. */
    val titleToKitsuCache = HashMap<String, String>()

    /** The addon query id for the episode, or null when no mapping is found. */
    suspend fun resolveAnimeEpisodeQuery(
        tmdbId: Int?,
        tvdbId: Int?,
        title: String,
        imdbId: String?,
        season: Int,
        episode: Int,
    ): String? =
        TODO("AnimeMapper.resolveAnimeEpisodeQuery: try id mappings (tmdb/tvdb/imdb -> kitsu) then resolveTier4TitleSearch")

    /** Kitsu id of the best title match, cached in [titleToKitsuCache]. */
    suspend fun searchKitsuByTitle(title: String): String? =
        TODO("AnimeMapper.searchKitsuByTitle: Kitsu anime search by title, cache the id")

    /** Kitsu id and episode number valid for it (season episodes counted on when split). */
    suspend fun resolveValidatedEpisode(kitsuId: String, tmdbId: Int?, season: Int, episode: Int): Pair<String, Int> =
        TODO("AnimeMapper.resolveValidatedEpisode: map the TMDB season/episode onto the Kitsu entry's episode count")
}
