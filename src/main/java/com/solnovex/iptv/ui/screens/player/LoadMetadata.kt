/*
 * Suspending extension that passes a media type and id unchanged to fetchMediaMetadata.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType

internal suspend fun PlayerViewModel.loadMetadata(
    mediaType: MediaType,
    mediaId: Int
) {
    fetchMediaMetadata(mediaType, mediaId)
}
