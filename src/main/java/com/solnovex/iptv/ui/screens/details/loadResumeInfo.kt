/*
 * Gets resume information for a media item from the view model, forwarding the optional initial
 * season and episode unchanged.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType

internal suspend fun loadResumeInfo(
    model: DetailsViewModel,
    mediaId: Int,
    mediaType: MediaType,
    initialSeason: Int?,
    initialEpisode: Int?,
): ResumeInfo {
    return model.fetchResumeInfo(mediaId, mediaType, initialSeason, initialEpisode)
}
