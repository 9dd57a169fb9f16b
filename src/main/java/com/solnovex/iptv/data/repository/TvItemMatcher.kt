/*
 * Accepts a candidate only when its item is a TV entry whose id equals the given TMDB id.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType

internal class TvItemMatcher(private val tmdbId: Int) : (ContinueWatchingCandidate) -> Boolean {
    override fun invoke(it: ContinueWatchingCandidate): Boolean {
        return it.item.mediaType == MediaType.TV && it.item.id == tmdbId
    }
}
