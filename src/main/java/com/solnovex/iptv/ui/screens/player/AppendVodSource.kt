/*
 * Suspending extension that forwards a media lookup to appendVodSourceInBackground, always passing
 * the fixed value 15000L.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType

internal suspend fun PlayerViewModel.appendVodSource(
    mediaType: MediaType,
    imdbId: String,
    seasonNumber: Int?,
    episodeNumber: Int?
) {
    appendVodSourceInBackground(mediaType, imdbId, seasonNumber, episodeNumber, 15000L)
}
