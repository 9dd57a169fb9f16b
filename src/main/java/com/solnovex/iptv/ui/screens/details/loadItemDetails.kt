/*
 * Loads a media item's details, picking the TV or movie repository call by type.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType

internal suspend fun loadItemDetails(
    mediaType: MediaType,
    model: DetailsViewModel,
    mediaId: Int,
): MediaItem {
    // Any non-TV type uses the movie lookup.
    return if (mediaType == MediaType.TV) {
        model.mediaRepository.getTvDetails(mediaId)
    } else {
        model.mediaRepository.getMovieDetails(mediaId)
    }
}
