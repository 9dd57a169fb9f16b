/*
 * Gets season progress for a title by delegating to fetchSeasonProgress.
 */
package com.solnovex.iptv.ui.screens.details

internal suspend fun DetailsViewModel.loadSeasonProgress(mediaId: Int): SeasonProgressResult {
    return fetchSeasonProgress(mediaId)
}
