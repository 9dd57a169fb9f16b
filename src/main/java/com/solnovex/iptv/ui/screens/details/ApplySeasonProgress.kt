package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.Deferred

/**
 * Overlays per-season watch progress onto the base state. Missing/failed
 * progress falls back to the `resume.season` anchor so an in-progress series
 * always shows its season.
 */
internal suspend fun applySeasonProgress(
    initialSeason: Int?,
    initialEpisode: Int?,
    mediaType: MediaType,
    baseState: DetailsUiState,
    seasonProgressDeferred: Deferred<SeasonProgressResult?>?,
    resumeDeferred: Deferred<ResumeInfo?>,
    viewModel: DetailsViewModel,
    requestMediaId: Int,
    requestMediaType: MediaType
) {
    // A failed or cancelled progress fetch becomes null, so the update still runs with an empty
    // map instead of throwing.
    val seasonProgress = seasonProgressDeferred?.runCatching { await() }?.getOrNull()
    // Per-season watched/total. `hasWatchProgress` is true whenever any
    // season has watched > 0; totals are not required to be > 0.
    var seasonProgressMap = seasonProgress?.progress.orEmpty()
    val hasWatchProgress = seasonProgressMap.values.any { it.first > 0 }

    // `resume` is the anchor for "which season the user last saw".
    // Marks regular seasons < anchor as fully watched (specials, season 0, do not come before
    // them) and the anchor season as `(lastEp - 1) / total`. Later seasons keep 0 watched so the
    // progress bars never claim watched data we don't have.
    val resume = resumeDeferred.runCatching { await() }.getOrNull()
    val resumeSeasonNumber = initialSeason ?: resume?.season
    val resumeEpisodeNumber = initialEpisode ?: resume?.episode
    // The resume anchor only fills in when no season has any watched episode, so real progress is
    // never overwritten.
    if (resumeSeasonNumber != null && !hasWatchProgress) {
        val updated = seasonProgressMap.toMutableMap()
        val anchorEp = resumeEpisodeNumber ?: 1
        // Only seasons already in the map get values; the anchor adds no new seasons.
        for ((seasonNum, totals) in seasonProgressMap) {
            val total = totals.second
            val watched = when {
                seasonNum in 1 until resumeSeasonNumber -> total
                // Anchor episode 5 of 10 gives 4 watched; coerceIn keeps the value within
                // 0..total.
                seasonNum == resumeSeasonNumber -> (anchorEp - 1).coerceIn(0, total)
                else -> 0
            }
            updated[seasonNum] = watched to total
        }
        seasonProgressMap = updated
    }

    val totalSeasons = if (mediaType == MediaType.TV) {
        // For example, base 2 with progress keys up to 4 gives 4; the floor of 1 means a TV title
        // always has at least one season.
        maxOf(baseState.totalSeasons, seasonProgressMap.keys.maxOrNull() ?: 0, 1)
    } else {
        baseState.totalSeasons
    }
    updateState(viewModel, requestMediaId, requestMediaType,
        seasonUpdate(totalSeasons, seasonProgressMap))
}
