package com.solnovex.iptv.data.model

/**
 * Quality and size ceilings a stream has to fit in order to be picked for autoplay.
 */
data class AutoplayLimits(
    val maxQuality: String = UNLIMITED,
    val maxSizeGb: Int = 0,
) {
    /** Highest allowed [qualityScoreOf] value, or null when quality is unlimited. */
    val maxQualityScore: Int?
        get() = when (normalizeQuality(maxQuality)) {
            "4K" -> 4
            "1080p" -> 3
            "720p" -> 2
            else -> null
        }

    /** Allowed size in bytes; 0 means "no size cap". */
    val sizeBytes: Long get() = maxSizeGb.coerceAtLeast(0).toLong() * BYTES_PER_GB

    /** True when [stream] fits inside both ceilings. */
    fun allows(stream: StreamSource): Boolean {
        val allowedQuality = maxQualityScore
        if (allowedQuality != null) {
            val actual = qualityScoreOf(stream)
            // Unknown quality can't be proven safe, so it is excluded rather than shown.
            if (actual <= 0 || actual > allowedQuality) return false
        }
        if (sizeBytes > 0L) {
            val actualBytes = sizeBytesOf(stream)
            // Streams of unknown size are excluded as well.
            if (actualBytes <= 0L || actualBytes > sizeBytes) return false
        }
        return true
    }

    /** Whether this value actually restricts anything. */
    val isActive: Boolean get() = maxQualityScore != null || sizeBytes > 0L

    companion object {
        const val UNLIMITED = "Unlimited"
        /**
         * 2^30, so one "GB" here is a binary gigabyte.
         */
        const val BYTES_PER_GB = 1_073_741_824L
        const val MAX_SIZE_GB = 1024
        val QUALITY_OPTIONS = listOf(UNLIMITED, "720p", "1080p", "4K")

        val SIZE_OPTIONS_GB = listOf(0, 2, 5, 10, 20)

        /**
         * Null, blank or unrecognised input becomes UNLIMITED, which lifts the quality cap.
         */
        fun normalizeQuality(raw: String?): String = when (raw?.trim()?.lowercase()) {
            "4k", "uhd", "2160p" -> "4K"
            "1080p", "fhd", "fullhd" -> "1080p"
            "720p", "hd" -> "720p"
            else -> UNLIMITED
        }

        fun normalizeSizeGb(raw: Int?): Int {
            val value = raw ?: 0
            // Null and negative values mean no cap. Anything above 1024 is clamped.
            return value.coerceIn(0, MAX_SIZE_GB)
        }

        /**
         * Cycles Unlimited → 720p → 1080p → 4K and back to Unlimited.
         */
        fun nextQuality(current: String?): String =
            QUALITY_OPTIONS[(QUALITY_OPTIONS.indexOf(normalizeQuality(current)) + 1) % QUALITY_OPTIONS.size]

        /** Next larger size option, wrapping back to the first one ("no cap"). */
        fun nextSizeGb(current: Int?): Int {
            val normalized = normalizeSizeGb(current)
            // A value between options moves to the next larger one, so 7 gives 10. Values of 20 or
            // more wrap to 0.
            return SIZE_OPTIONS_GB.firstOrNull { it > normalized } ?: SIZE_OPTIONS_GB.first()
        }

        /** Ordered quality ladder. 0 means the stream did not carry a usable quality. */
        fun qualityScoreOf(stream: StreamSource): Int {
            // The explicit quality field wins. Filename and source text are read only when it
            // yields no score.
            scoreFromText(stream.quality).takeIf { it > 0 }?.let { return it }
            val hintsName = stream.behaviorHints?.filename
            return scoreFromText(listOfNotNull(hintsName, stream.source).joinToString(" "))
        }

        private fun scoreFromText(text: String): Int {
            val value = text.lowercase()
            return when {
                // 8K scores 5, which is above every maxQualityScore value, so 8K streams are
                // rejected whenever a quality cap is set.
                value.contains("8k") || value.contains("4320p") -> 5
                value.contains("4k") || value.contains("2160p") || value.contains("uhd") -> 4
                value.contains("1080p") || value.contains("fhd") -> 3
                value.contains("720p") -> 2
                value.contains("480p") -> 1
                else -> 0
            }
        }

        /** Actual size of the stream in bytes, 0 when it carries no size signal. */
        fun sizeBytesOf(stream: StreamSource): Long =
            maxOf(
                stream.behaviorHints?.videoSize ?: 0L,
                stream.sizeBytes ?: 0L,
                parseSizeBytes(stream.size),
            )

        private val SIZE_PATTERN = Regex(
            // Positive integer or decimal followed by a binary or decimal size unit; the
            // lookbehind skips numbers that are part of a negative or larger value.
            """(?<![-\d.])(\d+(?:\.\d+)?)\s*(TIB|GIB|MIB|KIB|TB|GB|MB|KB)\b""",
        )

        /** Best-effort parse of a size string like "4.2 GB" into bytes; 0 when unreadable. */
        fun parseSizeBytes(raw: String?): Long {
            if (raw.isNullOrBlank()) return 0L
            // A decimal comma counts as a point, so "1,5 GB" reads as 1.5.
            val text = raw.uppercase().replace(",", ".").replace(Regex("\\s+"), " ").trim()
            // Only the first size-like token in the text is used.
            val match = SIZE_PATTERN.find(text) ?: return 0L
            val amount = match.groupValues[1].toDoubleOrNull() ?: return 0L
            if (amount <= 0.0) return 0L
            // Both "GB" and "GIB" reduce to "G", so decimal and binary units share the 1024-based
            // multiplier. For example, "4.2 GB" becomes 4.2 × 1073741824, which truncates to
            // 4509715660 bytes.
            val unit = match.groupValues[2].removeSuffix("IB").removeSuffix("B")
            val multiplier = when (unit) {
                "K" -> 1024.0
                "M" -> 1024.0 * 1024
                "G" -> 1024.0 * 1024 * 1024
                "T" -> 1024.0 * 1024 * 1024 * 1024
                else -> return 0L
            }
            return (amount * multiplier).toLong()
        }
    }
}
