/*
 * Decides whether a stream source passes the quality, HDR and size limits, checking them in that
 * order and rejecting at the first failure; a default filter lets every stream through.
 */
package com.solnovex.iptv.data.model

/** Kaynak filtreleri (kalite / HDR / boyut). */
data class StreamFilter(
    val quality: StreamQualityFilter = StreamQualityFilter.ALL,
    val hdr: StreamHdrFilter = StreamHdrFilter.ALL,
    /** 0 = sınırsız; değerler GB cinsinden. */
    val maxSizeGb: Int = 0,
) {
    fun allows(stream: StreamSource): Boolean {
        val score = AutoplayLimits.qualityScoreOf(stream)
        // The score range is inclusive, so a score of 3 passes FHD (3..3) but fails HD (2..2).
        if (score < quality.minScore || score > quality.maxScore) return false
        when (hdr) {
            StreamHdrFilter.ALL -> Unit
            StreamHdrFilter.ONLY_HDR -> if (!StreamRanking.isHdr(stream)) return false
            StreamHdrFilter.NO_HDR -> if (StreamRanking.isHdr(stream)) return false
        }
        // Zero or a negative limit skips the size check.
        if (maxSizeGb <= 0) return true
        val sizeBytes = AutoplayLimits.sizeBytesOf(stream)
        // The Long factors keep the byte limit from overflowing Int; 40 GB is 42,949,672,960
        // bytes.
        return sizeBytes <= maxSizeGb * 1024L * 1024L * 1024L
    }

    val isActive: Boolean
        get() = quality != StreamQualityFilter.ALL || hdr != StreamHdrFilter.ALL || maxSizeGb > 0

    companion object {
        val SIZE_OPTIONS_GB = listOf(0, 5, 10, 20, 40)
    }
}
