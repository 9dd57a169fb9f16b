/*
 * Fetches reviews for a title by handing its media type and id to mediaRepository.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Review

internal suspend fun DetailsViewModel.loadReviews(mediaType: MediaType, mediaId: Int): List<Review> {
    return mediaRepository.getReviews(mediaType, mediaId)
}
