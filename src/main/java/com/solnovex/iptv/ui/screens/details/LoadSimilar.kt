/*
 * Fetches similar titles by passing the media type and id to mediaRepository.getSimilar.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType

internal suspend fun DetailsViewModel.loadSimilar(mediaType: MediaType, mediaId: Int): List<MediaItem> {
    return mediaRepository.getSimilar(mediaType, mediaId)
}
