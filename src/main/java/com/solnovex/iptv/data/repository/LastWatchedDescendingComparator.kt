package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktWatchedShow
import kotlin.comparisons.compareValues

/** Sort watched shows by last_watched_at descending (most recent first) via string compare. */
class LastWatchedDescendingComparator : Comparator<TraktWatchedShow> {
    /**
     * Arguments are swapped for descending order. compareValues puts null first, so shows with a
     * null lastWatchedAt sort last.
     */
    override fun compare(a: TraktWatchedShow, b: TraktWatchedShow): Int =
        compareValues(b.lastWatchedAt, a.lastWatchedAt)
}
