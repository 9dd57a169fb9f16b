package com.solnovex.iptv.ui.components

import com.solnovex.iptv.data.model.StreamSource

// Higher quality first, then larger size, then by source name.
private object StreamSortOrder : (StreamSource, StreamSource) -> Int {
    override operator fun invoke(first: StreamSource, second: StreamSource): Int {
        val quality1 = qualityScore(first.quality)
        val quality2 = qualityScore(second.quality)
        if (quality1 != quality2) return quality2 - quality1
        // Arguments are swapped so the larger size sorts first; only equal sizes fall through to
        // ascending source name.
        return second.getSizeBytes().compareTo(first.getSizeBytes()).takeIf { it != 0 }
            ?: first.source.compareTo(second.source)
    }
}
