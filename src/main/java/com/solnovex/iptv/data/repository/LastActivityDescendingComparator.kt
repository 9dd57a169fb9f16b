/*
 * Orders candidates by lastActivityAt, newest first, by swapping the arguments to compareValues; a
 * null value sorts after non-null ones.
 */
package com.solnovex.iptv.data.repository

import kotlin.comparisons.compareValues

class LastActivityDescendingComparator : Comparator<ContinueWatchingCandidate> {
    override fun compare(first: ContinueWatchingCandidate, second: ContinueWatchingCandidate): Int {
        return compareValues(second.lastActivityAt, first.lastActivityAt)
    }
}
