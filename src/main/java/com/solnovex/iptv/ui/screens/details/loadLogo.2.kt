package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType

/**
 * Null comes from the repository; its errors are not caught here.
 */
internal suspend fun loadLogo(
    model: DetailsViewModel,
    mediaType: MediaType,
    mediaId: Int,
): String? {
    return model.mediaRepository.getLogoUrl(mediaType, mediaId)
}
