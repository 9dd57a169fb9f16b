/*
 * Gets a title's trailer key from mediaRepository, null when none is returned.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType

internal suspend fun DetailsViewModel.loadTrailerKey(mediaType: MediaType, mediaId: Int): String? {
    return mediaRepository.getTrailerKey(mediaType, mediaId)
}
