/*
 * Fetches cast through the media repository, then applies a finished result to the details state
 * via updateState, passing the request's id and type.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.CastMember
import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.Deferred

internal suspend fun loadCast(
    castDeferred: Deferred<List<CastMember>>,
    model: DetailsViewModel,
    requestMediaId: Int,
    requestMediaType: MediaType,
) {
    // A failed fetch or an empty list leaves the state unchanged.
    runCatching { castDeferred.await() }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { cast ->
        updateState(model, requestMediaId, requestMediaType, CastStateUpdate(cast))
    }
}

internal suspend fun loadCast(
    model: DetailsViewModel,
    mediaType: MediaType,
    mediaId: Int,
): List<CastMember> {
    return model.mediaRepository.getCast(mediaType, mediaId)
}
