/*
 * Fetches one season's episodes for a media item from the view model's repository.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Episode

internal suspend fun loadEpisodes(
    model: DetailsViewModel,
    mediaId: Int,
    seasonToLoad: Int,
): List<Episode> {
    return model.mediaRepository.getSeasonEpisodes(mediaId, seasonToLoad)
}
