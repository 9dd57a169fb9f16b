/*
 * Looks up streaming services for a title within the device's region.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.StreamingServicesResult

internal suspend fun DetailsViewModel.loadStreamingServices(
    mediaType: MediaType,
    mediaId: Int
): StreamingServicesResult {
    // The region is the default locale's country code, so results follow the device's locale
    // settings.
    val watchRegion = java.util.Locale.getDefault().country
    return mediaRepository.getStreamingServices(mediaType, mediaId, watchRegion)
}
