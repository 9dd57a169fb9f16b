/*
 * Resolves external identifiers for a media item by delegating to the view model.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType

internal suspend fun loadExternalIds(
    model: DetailsViewModel,
    mediaType: MediaType,
    mediaId: Int,
): DetailsViewModel.ExternalIds {
    return model.resolveExternalIds(mediaType, mediaId)
}
