/*
 * Suspending wrapper that passes the same media type and ID straight to fetchMediaMetadata.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType

private suspend fun PlayerViewModel.loadMediaMetadata(mediaType: MediaType, mediaId: Int) {
    fetchMediaMetadata(mediaType, mediaId)
}
