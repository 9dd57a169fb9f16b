/*
 * Scores a VOD stream against a movie title and an optional year. It returns the stream with a
 * score, or null when the name doesn't match.
 */
package com.solnovex.iptv.data.repository

import kotlin.math.abs

internal class MovieVodScoreFunction(
    private val repository: IptvRepository,
    private val normalizedTitle: String,
    private val inputYear: Int?,
) : (IptvRepository.XtreamVodStream) -> Pair<IptvRepository.XtreamVodStream, Int>? {
        override fun invoke(item: IptvRepository.XtreamVodStream): Pair<IptvRepository.XtreamVodStream, Int>? {
            val name = (item.name ?: "").trim()
            if (name.isBlank()) return null
            val nameScore = repository.scoreNameMatch(name, normalizedTitle)
            if (nameScore <= 0) return null
            // When the stream has no year field, the year is parsed from the stream name itself.
            val itemYear = repository.parseYear(item.year ?: name)
            val yearDist = if (inputYear != null && itemYear != null) {
                abs(itemYear - inputYear)
            } else null
            // Example: a name score of 30 with years 2010 and 2012 gives 30 - 25 = 5, while a
            // missing year on either side adds nothing.
            val yearScore = when {
                inputYear == null || itemYear == null -> 0
                yearDist == 0 -> 20
                yearDist == 1 -> 8
                else -> -25
            }
            return Pair(item, nameScore + yearScore)
        }
    }
