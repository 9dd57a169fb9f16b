package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType

/**
 * What a launcher continue-watching entry asks the app to open, read from the launching intent:
 * the title, and for a series the episode to resume.
 */
data class LauncherContinueWatchingRequest(
    val mediaType: MediaType,
    val tmdbId: Int,
    val season: Int? = null,
    val episode: Int? = null,
)
