/*
 * Sorts scored movie candidates by their Int score, from highest to lowest, so the best match
 * comes first.
 */
package com.solnovex.iptv.data.repository

import kotlin.comparisons.compareValues

class MovieVodComparator<T> : Comparator<Pair<IptvRepository.XtreamVodStream, Int>> {
    override fun compare(a: Pair<IptvRepository.XtreamVodStream, Int>, b: Pair<IptvRepository.XtreamVodStream, Int>): Int {
        return compareValues(b.second, a.second)
    }
}
