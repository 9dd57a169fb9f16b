/*
 * Requests a logo URL through the media repository and, once the deferred resolves to a non-null
 * path, patches the details state with it via updateState, passing along the request's id and
 * type.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.Deferred

internal suspend fun loadLogo(
    logoDeferred: Deferred<String?>,
    model: DetailsViewModel,
    requestMediaId: Int,
    requestMediaType: MediaType,
) {
    // Failures are ignored; the state is patched only when a logo arrives.
    runCatching { logoDeferred.await() }.getOrNull()?.let { path ->
        updateState(model, requestMediaId, requestMediaType, LogoStateUpdate(path))
    }
}

internal suspend fun loadLogo(
    model: DetailsViewModel,
    mediaType: MediaType,
    mediaId: Int,
): String? {
    return model.mediaRepository.getLogoUrl(mediaType, mediaId)
}
