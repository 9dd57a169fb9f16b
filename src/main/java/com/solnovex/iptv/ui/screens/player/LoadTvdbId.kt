/*
 * Stores only the TVDB id returned by resolveExternalIds for the media in currentTvdbId.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType

internal suspend fun PlayerViewModel.loadTvdbId(
    mediaType: MediaType,
    mediaId: Int
) {
    currentTvdbId = resolveExternalIds(mediaType, mediaId).tvdbId
}
