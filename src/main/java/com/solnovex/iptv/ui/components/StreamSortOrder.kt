/*
 * Compares two streams by their AutoplayLimits quality score, then by size bytes, then by source
 * text.
 */
package com.solnovex.iptv.ui.components

import com.solnovex.iptv.data.model.AutoplayLimits
import com.solnovex.iptv.data.model.StreamSource

// Higher quality first, then larger size, then by source name.
internal object StreamSortOrder : (StreamSource, StreamSource) -> Int {
    override operator fun invoke(first: StreamSource, second: StreamSource): Int {
        val quality1 = AutoplayLimits.qualityScoreOf(first)
        val quality2 = AutoplayLimits.qualityScoreOf(second)
        // If the first score is 3 and the second is 5, this returns 2, so the second stream sorts
        // first.
        if (quality1 != quality2) return quality2 - quality1
        // The arguments are swapped so larger sizes come first; equal sizes fall through to
        // ascending source order.
        return AutoplayLimits.sizeBytesOf(second).compareTo(AutoplayLimits.sizeBytesOf(first)).takeIf { it != 0 }
            ?: first.source.compareTo(second.source)
    }
}
