/*
 * Toggles an episode's watched flag from a coroutine. Marking it watched records it through the
 * Trakt repository, removes it from local watch history, then seeds continue-watching and progress
 * entries for the next episode number. Unmarking only records it as unwatched. In both cases the
 * matching episode's isWatched flag in the UI state is updated and the launcher's
 * continue-watching data is refreshed. Exceptions are swallowed, so a failed step silently skips
 * the steps after it.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.CoroutineScope

/**
 * Mark an episode as watched/unwatched
 */
internal class MarkEpisodeWatchedBlock(
    private val watched: Boolean,
    private val viewModel: DetailsViewModel,
    private val seasonNumber: Int,
    private val episodeNumber: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If a repository call throws, the UI state update is skipped and the old flag stays on
        // screen.
        try {
            if (watched) {
                viewModel.traktRepository.markEpisodeWatched(
                    viewModel.currentMediaId,
                    seasonNumber,
                    episodeNumber,
                )
                // Also remove from watch history
                viewModel.watchHistoryRepository.removeFromHistory(
                    viewModel.currentMediaId,
                    seasonNumber,
                    episodeNumber,
                )
                val currentItem = viewModel._uiState.value.item
                // Without a loaded item there is no title or artwork to save, so continue-watching
                // seeding is skipped while the watched marking still stands.
                if (currentItem != null) {
                    try {
                        // The next episode is computed without checking the episode list: marking
                        // season 2 episode 10 seeds season 2 episode 11.
                        val nextEpisode = episodeNumber + 1
                        viewModel.traktRepository.saveLocalContinueWatching(
                            MediaType.TV,
                            viewModel.currentMediaId,
                            currentItem.title,
                            currentItem.image,
                            currentItem.backdrop,
                            seasonNumber,
                            nextEpisode,
                            null,
                            3,
                            0L,
                            1L,
                            year = currentItem.year,
                        )
                        // If saveLocalContinueWatching throws, this progress save is skipped, but
                        // the episode list is still updated.
                        try {
                            viewModel.watchHistoryRepository.saveProgress(
                                MediaType.TV,
                                viewModel.currentMediaId,
                                currentItem.title,
                                currentItem.image,
                                currentItem.backdrop,
                                seasonNumber,
                                nextEpisode,
                                null,
                                0.01f,
                                0L,
                                0L,
                            )
                        } catch (_: Exception) {
                        }
                    } catch (_: Exception) {
                    }
                }
            } else {
                viewModel.traktRepository.markEpisodeUnwatched(
                    viewModel.currentMediaId,
                    seasonNumber,
                    episodeNumber,
                )
            }

            // Update local state
            val updatedEpisodes = viewModel._uiState.value.episodes.map { ep ->
                if (ep.seasonNumber == seasonNumber && ep.episodeNumber == episodeNumber) {
                    // Only the episode matching both season and episode number changes; every
                    // other episode is returned as is.
                    ep.copy(isWatched = watched)
                } else {
                    ep
                }
            }
            viewModel._uiState.value = viewModel._uiState.value.copy(episodes = updatedEpisodes)
            // The refresh runs after the UI update, so a failure here cannot hide the new flag.
            runCatching {
                viewModel.launcherContinueWatchingRepository.refreshForCurrentProfile()
            }
        } catch (_: Exception) {
        }
    }
}
