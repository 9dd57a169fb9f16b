package com.solnovex.iptv.data.repository

internal class AnimeEpisodeQuery(
    private val repository: StreamRepository,
    private val tmdbId: Int?,
    private val tvdbId: Int?,
    private val title: String,
    private val imdbId: String?,
    private val season: Int,
    private val episode: Int,
) {
    /**
     * Passes the identifiers through unchanged to the repository's anime mapper and returns its
     * query string, or null.
     */
    suspend operator fun invoke(): String? = repository.animeMapper.resolveAnimeEpisodeQuery(
        tmdbId = tmdbId,
        tvdbId = tvdbId,
        title = title,
        imdbId = imdbId,
        season = season,
        episode = episode,
    )
}
