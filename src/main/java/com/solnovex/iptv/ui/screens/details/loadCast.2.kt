package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.CastMember
import com.solnovex.iptv.data.model.MediaType

/**
 * Errors from the repository are not caught here; they reach the caller.
 */
internal suspend fun loadCast(
    model: DetailsViewModel,
    mediaType: MediaType,
    mediaId: Int,
): List<CastMember> {
    return model.mediaRepository.getCast(mediaType, mediaId)
}
