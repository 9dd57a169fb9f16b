/*
 * Passes its arguments unchanged to resolveResumeData and returns that ResumeData, so callers get
 * the same result through either function name.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType

internal suspend fun PlayerViewModel.resumeDataDeferred(
    mediaType: MediaType,
    mediaId: Int,
    seasonNumber: Int?,
    episodeNumber: Int?,
    startPositionMs: Long?,
): PlayerViewModel.ResumeData = resolveResumeData(
    mediaType = mediaType,
    mediaId = mediaId,
    seasonNumber = seasonNumber,
    episodeNumber = episodeNumber,
    startPositionMs = startPositionMs,
)
