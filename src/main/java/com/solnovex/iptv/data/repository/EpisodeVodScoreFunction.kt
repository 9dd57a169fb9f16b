/*
 * Scores one VOD stream as a candidate for a given season and episode. It returns the stream, its
 * id and a score, or null to reject the stream. The result type fits EpisodeFallbackComparator for
 * ranking.
 */
package com.solnovex.iptv.data.repository

internal class EpisodeVodScoreFunction(
    private val repository: IptvRepository,
    private val episode: Int,
    private val normalizedImdb: String?,
    private val normalizedTmdb: String?,
    private val normalizedTitle: String,
    private val season: Int,
) : (IptvRepository.XtreamVodStream) -> Triple<IptvRepository.XtreamVodStream, Int, Int>? {
        override fun invoke(item: IptvRepository.XtreamVodStream): Triple<IptvRepository.XtreamVodStream, Int, Int>? {
            val id = item.streamId ?: return null
            val name = (item.name ?: "").trim()
            if (name.isBlank()) return null
            val parsed = repository.extractSeasonEpisodeFromName(name)
            // The episode-only parse runs only when no season/episode pair was found, so a name
            // with a different pair can't match on its episode number alone.
            val episodeOnly = if (parsed == null) repository.extractEpisodeOnlyFromName(name) else null
            val sePattern = parsed?.let { it.first == season && it.second == episode } ?: false
            val episodeOnlyMatch = episodeOnly == episode
            if (!sePattern && !episodeOnlyMatch) return null
            val imdbScore = if (!normalizedImdb.isNullOrBlank() && repository.normalizeImdbId(item.imdb) == normalizedImdb) 10_000 else 0
            val tmdbScore = if (!normalizedTmdb.isNullOrBlank() && repository.normalizeTmdbId(item.tmdb) == normalizedTmdb) 9_500 else 0
            val titleForScoring = normalizedTitle
            val titleScore = if (titleForScoring.isNotBlank()) {
                maxOf(repository.scoreNameMatch(name, titleForScoring), repository.looseSeriesTitleScore(name, titleForScoring))
            } else 0
            // Without an explicit season/episode match, a season above 1 needs an IMDb or TMDb
            // hit, since a bare episode number can't tell seasons apart.
            if (!sePattern && season > 1 && imdbScore == 0 && tmdbScore == 0) return null
            if (imdbScore == 0 && tmdbScore == 0 && titleScore <= 0) return null
            // Example: an IMDb match plus a title score of 40 totals 10,040.
            return Triple(item, id, imdbScore + tmdbScore + titleScore)
        }
    }
