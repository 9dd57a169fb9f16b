package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.StreamSource

/** Resolves movie streams for all Cloudstream addons through [CloudstreamProviderRuntime]. */
internal suspend fun StreamRepository.resolveCloudstreamMovieStreams(
    cloudstreamAddons: List<Addon>,
    imdbId: String,
    title: String,
    year: Int?,
): List<StreamSource> =
    cloudstreamProviderRuntime.resolveMovieStreams(cloudstreamAddons, imdbId, title, year)
