package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.util.Strings
import kotlinx.coroutines.Deferred

/**
 * Resolves the play-button target. For TV, nav-arg S/E seeds playTarget
 * immediately; otherwise the resume result wins, falling back to per-season
 * watch progress when resume has nothing.
 */
internal suspend fun resolvePlayTarget(
    initialSeason: Int?,
    initialEpisode: Int?,
    mediaType: MediaType,
    viewModel: DetailsViewModel,
    resumeDeferred: Deferred<ResumeInfo?>,
    strings: Strings,
    requestMediaId: Int,
    requestMediaType: MediaType,
    seasonProgressDeferred: Deferred<SeasonProgressResult?>?
) {
    val resume = resumeDeferred.runCatching { await() }.getOrNull()
    // Season and episode must both be present; a season alone falls through to the resume path.
    val primeFromInitialNav = initialSeason != null && initialEpisode != null && mediaType == MediaType.TV
    if (primeFromInitialNav) {
        // Resume label and position are reused only for the same episode, so playback never seeks
        // to another episode's offset.
        val resumeMatch = resume?.takeIf { it.season == initialSeason && it.episode == initialEpisode }
        updateState(viewModel, requestMediaId, requestMediaType) {
            it.copy(
                playTargetSeason = initialSeason,
                playTargetEpisode = initialEpisode,
                playTargetLabel = resumeMatch?.label
                    ?: strings.continueLabel(initialSeason, initialEpisode),
                playTargetPositionMs = resumeMatch?.positionMs
            )
        }
        // Returning here skips awaiting season progress.
        return
    }

    // If the resume call came back empty, use the per-season progress
    // before picking a starter target.
    val resolved = if (resume != null) {
        viewModel.buildPlayTarget(mediaType, null, resume)
    } else {
        // Season progress is awaited only when resume is empty.
        val seasonProgress = seasonProgressDeferred?.runCatching { await() }?.getOrNull()
        viewModel.buildPlayTarget(mediaType, seasonProgress, null)
    }
    // A null result clears all four fields rather than keeping an earlier target.
    updateState(viewModel, requestMediaId, requestMediaType) {
        it.copy(
            playTargetSeason = resolved?.season,
            playTargetEpisode = resolved?.episode,
            playTargetLabel = resolved?.label,
            playTargetPositionMs = resolved?.positionMs
        )
    }
}
