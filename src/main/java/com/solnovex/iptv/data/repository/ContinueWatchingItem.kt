/*
 * Holds one continue-watching entry and converts it into a MediaItem for display: toMediaItem
 * works out a resume position in seconds, builds a NextEpisode for TV entries that carry both
 * season and episode, and composes the subtitle line from those results.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.NextEpisode

/**
 * progress is read as a percentage of durationSeconds; a zero in resumePositionSeconds or
 * durationSeconds means the value is unknown.
 */
data class ContinueWatchingItem(
    val id: Int,
    val title: String,
    val mediaType: MediaType,
    val progress: Int,
    val resumePositionSeconds: Long = 0L,
    val durationSeconds: Long = 0L,
    val season: Int? = null,
    val episode: Int? = null,
    val episodeTitle: String? = null,
    val backdropPath: String? = null,
    val posterPath: String? = null,
    val streamKey: String? = null,
    val streamAddonId: String? = null,
    val streamTitle: String? = null,
    val year: String = "",
    val releaseDate: String = "",
    val isUpNext: Boolean = false,
    val overview: String = "",
    val imdbRating: String = "",
    val duration: String = "",
    val budget: Long? = null,

) {
    fun toMediaItem(): MediaItem {
        // Without a stored position, estimate one from the progress percentage once past 5%.
        val resumeSeconds = when {
            resumePositionSeconds > 0L -> resumePositionSeconds
            // Multiplying before dividing keeps precision: 3600 seconds at 25 gives 900. A short
            // item can floor to zero, as 10 seconds at 6 gives 0, so the result is raised to 1.
            durationSeconds > 0L && progress > 5 -> (durationSeconds * progress / 100L).coerceAtLeast(1L)
            else -> 0L
        }
        // With no position the label stays null, and both subtitle branches leave out the from
        // part.
        val resumeLabel = resumeSeconds.takeIf { it > 0 }?.let(::formatResumeClock)
        val nextEpisode = if (mediaType == MediaType.TV && season != null && episode != null) {
            NextEpisode(
                0,
                seasonNumber = season,
                episodeNumber = episode,
                title = episodeTitle ?: "Episode $episode"
            )
        } else null
        val subtitle = when {
            // A TV entry with season 2, episode 5 and a label reads Continue S2.E5 from that
            // label; a TV entry missing either number falls to TV Series, as does any non-MOVIE
            // type.
            mediaType == MediaType.TV && season != null && episode != null -> {
                buildString {
                    append("Continue S").append(season).append(".E").append(episode)
                    if (!resumeLabel.isNullOrBlank()) append(" from ").append(resumeLabel)
                }
            }
            mediaType == MediaType.MOVIE -> buildString {
                append("Continue")
                if (!resumeLabel.isNullOrBlank()) append(" from ").append(resumeLabel)
            }
            else -> "TV Series"
        }

        // resumeSeconds reaches MediaItem only through the subtitle text. image falls back to
        // the backdrop, then to an empty string.
        return MediaItem(
            id = id,
            title = title,
            subtitle = subtitle,
            overview = overview,
            year = year,
            releaseDate = releaseDate,
            duration = duration,
            imdbRating = imdbRating,
            mediaType = mediaType,
            image = posterPath ?: (backdropPath ?: ""),
            backdrop = backdropPath,
            progress = progress,
            nextEpisode = nextEpisode,
            budget = budget
        )
    }

}
