/*
 * Handles one progress report from the player. It sends Trakt scrobbles when play starts or pauses
 * and again at an interval while playing. Below 90 percent it saves watch history and a local
 * continue-watching entry, with saves throttled while playing. The first call that reaches 90
 * percent or the ended state marks the item watched: it stops the scrobble, clears playback,
 * history and cache entries, and queues the next episode. Calls share state on the view model
 * through lastIsPlaying, lastScrobbleTime, lastWatchHistorySaveTime and hasMarkedWatched, so each
 * call is judged against the one before it.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.delay

/**
 * Suspends because of the retry delay and repository calls; progressPercent is treated as a 0 to
 * 100 scale.
 */
internal suspend fun PlayerViewModel.saveProgressBody(
    progressPercent: Int,
    isPlaying: Boolean,
    duration: Long,
    position: Long,
    playbackState: Int
) {
    val currentTime = System.currentTimeMillis()
    // Trakt gets the raw percent unclamped, while history gets the clamped fraction below.
    val scrobbleProgress = progressPercent.toFloat()
    // For example, 45 becomes 0.45, 130 clamps to 1.0 and -5 clamps to 0.
    val progressFloat = (progressPercent / 100.0f).coerceIn(0f, 1f)

    // Trakt scrobble logic
    if (isPlaying && !lastIsPlaying) {
        try {
            traktRepository.scrobbleStart(
                type = currentMediaType,
                id = currentMediaId,
                progress = scrobbleProgress,
                season = currentSeason,
                episode = currentEpisode
            )
        } catch (_: Exception) { }
        // Resetting the timestamp makes the periodic branch wait a full interval after a start.
        lastScrobbleTime = currentTime
    } else if (!isPlaying && lastIsPlaying) {
        try {
            traktRepository.scrobblePauseImmediate(
                type = currentMediaType,
                id = currentMediaId,
                progress = scrobbleProgress,
                season = currentSeason,
                episode = currentEpisode
            )
        } catch (_: Exception) { }
        // A pause also resets the timer, so resuming is handled by the start branch and not by the
        // periodic one.
        lastScrobbleTime = currentTime
    } else if (isPlaying && (currentTime - lastScrobbleTime) >= SCROBBLE_UPDATE_INTERVAL_MS) {
        try {
            // Only reached when play state is unchanged and playing, so the periodic refresh
            // reuses the start call.
            traktRepository.scrobbleStart(
                type = currentMediaType,
                id = currentMediaId,
                progress = scrobbleProgress,
                season = currentSeason,
                episode = currentEpisode
            )
        } catch (_: Exception) { }
        lastScrobbleTime = currentTime
    }

    // Save watch history
    if (!(isPlaying && (currentTime - lastWatchHistorySaveTime) < WATCH_HISTORY_UPDATE_INTERVAL_MS) &&
        progressPercent < 90
    ) {
        // Reached when paused, or when playing and the save interval has elapsed, and only below
        // 90 percent.
        lastWatchHistorySaveTime = currentTime
        // Duration is floored at one second: 500 ms gives 0, which becomes 1.
        val durationSeconds = (duration / 1000L).coerceAtLeast(1L)
        val currentTimeSeconds = (position / 1000L).coerceAtLeast(0L)
        val selectedStream = _uiState.value.selectedStream
        // Stream details are kept only after 30 seconds of playback: 29999 ms gives 29 s, so the
        // key is null.
        val streamKey = if (currentTimeSeconds >= 30L) buildStreamKey(selectedStream) else null
        val addonId = selectedStream?.addonId
            ?.takeUnless { it.isBlank() || currentTimeSeconds < 30L }
        val sourceName = selectedStream?.takeIf { currentTimeSeconds >= 30L }
            ?.source?.take(200)?.takeIf { it.isNotBlank() }
        watchHistoryRepository.saveProgress(
            mediaType = currentMediaType,
            contentId = currentMediaId,
            title = currentTitle,
            posterUrl = currentPoster,
            backdropUrl = currentBackdrop,
            season = currentSeason,
            episode = currentEpisode,
            episodeTitle = currentEpisodeTitle,
            progress = progressFloat,
            duration = durationSeconds,
            currentTime = currentTimeSeconds,
            streamKey = streamKey,
            addonId = addonId,
            streamSource = sourceName
        )

        // Update local continue watching for in-progress
        if (progressPercent < 90) {
            traktRepository.saveLocalContinueWatching(
                mediaType = currentMediaType,
                contentId = currentMediaId,
                title = currentItemTitle.ifEmpty { currentTitle },
                posterUrl = currentPoster,
                backdropUrl = currentBackdrop,
                season = currentSeason,
                episode = currentEpisode,
                episodeTitle = currentEpisodeTitle,
                progressPercent = progressPercent,
                currentTimeSeconds = currentTimeSeconds,
                durationSeconds = durationSeconds,
                streamKey = streamKey,
                addonId = addonId,
                streamSource = sourceName
            )
        }

        // Cloud push (playback state 4 = ended)
        if (!(isPlaying && (playbackState != 4 && progressPercent < 90))) {
            // Inside this block progress is below 90, so the push runs only when not playing or
            // when the state is 4. Each call is wrapped separately so one failure does not skip
            // the other.
            runCatching { cloudSyncRepository.pushToCloud() }
            runCatching { launcherContinueWatchingRepository.refreshForCurrentProfile() }
        }
    }

    // Mark as watched at 90%+ or when playback ended
    if (!(hasMarkedWatched || (playbackState != 4 && progressPercent < 90))) {
        // The condition passes once, at 90 percent or in state 4. The flag is set before the
        // remote calls, so later ticks never repeat this block even if those calls fail.
        hasMarkedWatched = true
        try {
            traktRepository.scrobbleStop(
                type = currentMediaType,
                id = currentMediaId,
                progress = scrobbleProgress,
                season = currentSeason,
                episode = currentEpisode
            )
        } catch (_: Exception) { }

        // Local cleanup; a failure here skips the history removal
        try {
            // Copied into locals so the null checks below smart-cast to non-null values.
            val finalSeason = currentSeason
            val finalEpisode = currentEpisode
            if (currentMediaType == com.solnovex.iptv.data.model.MediaType.TV &&
                finalSeason != null && finalEpisode != null) {
                traktRepository.deletePlaybackForEpisode(currentMediaId, finalSeason, finalEpisode)
            } else if (currentMediaType == com.solnovex.iptv.data.model.MediaType.MOVIE) {
                traktRepository.deletePlaybackForContent(currentMediaId, currentMediaType)
            }

            // Any exception before the loop, such as from the playback deletion, jumps to the
            // outer catch and skips the history removal.
            val finalType = currentMediaType
            val finalId = currentMediaId
            // Up to two attempts, stopping at the first success
            for (attempt in 1..2) {
                try {
                    if (finalType == com.solnovex.iptv.data.model.MediaType.TV &&
                        finalSeason != null && finalEpisode != null) {
                        watchHistoryRepository.removeFromHistory(
                            contentId = finalId,
                            season = finalSeason,
                            episode = finalEpisode
                        )
                    } else if (finalType == com.solnovex.iptv.data.model.MediaType.MOVIE) {
                        watchHistoryRepository.removeFromHistory(
                            contentId = finalId,
                            season = null,
                            episode = null
                        )
                    }
                    // Reached only when removal did not throw; for a type other than TV or MOVIE
                    // nothing is removed, yet the loop still ends.
                    break
                } catch (_: Exception) {
                    // Waits before the second try; a second failure ends the loop silently.
                    if (attempt < 2) delay(500L)
                }
            }
        } catch (_: Exception) { }

        runCatching {
            // Runs whether or not the history removal succeeded.
            traktRepository.removeFromContinueWatchingCache(
                contentId = currentMediaId,
                season = currentSeason,
                episode = currentEpisode
            )
        }

        // Save next episode as 3% started for series
        val seriesSeason = currentSeason
        val seriesEpisode = currentEpisode
        if (currentMediaType == com.solnovex.iptv.data.model.MediaType.TV &&
            seriesSeason != null && seriesEpisode != null) {
            try {
                // The episode after it (S2E5 queues S2E6, a season's last one the next season's
                // first) at 3 percent with zero times; none when it has not aired.
                val next = NextEpisodeResolver(mediaRepository::getSeasonEpisodes).resolve(currentMediaId, seriesSeason, seriesEpisode)
                // The queued entry carries no stream key, addon or source, so it starts fresh.
                if (next != null) traktRepository.saveLocalContinueWatching(
                    mediaType = currentMediaType,
                    contentId = currentMediaId,
                    title = currentItemTitle.ifEmpty { currentTitle },
                    posterUrl = currentPoster,
                    backdropUrl = currentBackdrop,
                    season = next.season,
                    episode = next.episode,
                    episodeTitle = null,
                    progressPercent = 3,
                    currentTimeSeconds = 0L,
                    durationSeconds = 0L
                )
            } catch (_: Exception) { }
        }

        // Pushes after the cleanup so the remote copy reflects the removals and the queued
        // episode.
        runCatching { cloudSyncRepository.pushToCloud() }
        runCatching { launcherContinueWatchingRepository.refreshForCurrentProfile() }
    }

    // Stored last so the next call compares against this call's state to detect start and pause.
    lastIsPlaying = isPlaying
}
