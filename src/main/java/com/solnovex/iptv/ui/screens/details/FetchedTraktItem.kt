/*
 * Finds the continue-watching entry with progress for an id and media type; null when none matches
 * or the fetch throws.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.ContinueWatchingItem

internal suspend fun DetailsViewModel.fetchedTraktItem(
    tmdbId: Int,
    mediaType: MediaType,
    preferredSeason: Int?,
    preferredEpisode: Int?,
): ContinueWatchingItem? =
    runCatching {
        // The first match wins, so without both preferred values a show yields whichever entry the
        // list puts first.
        traktRepository.getContinueWatching().firstOrNull {
            it.id == tmdbId && it.mediaType == mediaType && it.progress > 0 &&
                // Season and episode only have to match for TV when both are given
                (preferredSeason == null || preferredEpisode == null || mediaType != MediaType.TV ||
                    (it.season == preferredSeason && it.episode == preferredEpisode))
        }
    }.getOrNull()
