package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.StreamSource

/** Per-addon worker job body for [StreamRepository.resolveMovieStreams]. */
internal suspend fun StreamRepository.fetchMovieStreamsFromAddonJob(addon: Addon, imdbId: String): List<StreamSource> =
    fetchMovieStreamsFromAddon(addon, imdbId)
