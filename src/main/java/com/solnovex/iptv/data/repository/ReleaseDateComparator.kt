package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlin.comparisons.compareValues

// Orders items by release date; a missing date sorts as an empty string.
class ReleaseDateComparator<T> : Comparator<TmdbMediaItem> {
    /**
     * Dates compare as plain strings, so ascending order puts undated items first.
     */
    override fun compare(a: TmdbMediaItem, b: TmdbMediaItem) = compareValues(a.releaseDate ?: "", b.releaseDate ?: "")
}
