/*
 * Sorts scored episode candidates by their third element, the score, from highest to lowest, so
 * the best match comes first.
 */
package com.solnovex.iptv.data.repository

import kotlin.comparisons.compareValues

class EpisodeFallbackComparator<T> : Comparator<Triple<IptvRepository.XtreamVodStream, Int, Int>> {
    override fun compare(
        a: Triple<IptvRepository.XtreamVodStream, Int, Int>,
        b: Triple<IptvRepository.XtreamVodStream, Int, Int>
    ): Int {
        return compareValues(b.third, a.third)
    }
}
