/*
 * Checks AutoplayLimits, which holds a quality cap and a size cap in GB and cycles both through
 * their setting options. Its allows() scores a stream's quality and size from its text fields and
 * byte hints and compares them with the caps.
 */
package com.solnovex.iptv.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AutoplayLimitsTest {
    private val gb = AutoplayLimits.BYTES_PER_GB

    @Test
    fun qualityNormalizesAndCycles() {
        // Labels are trimmed and case-insensitive; an unknown label such as 8k has no score.
        assertEquals(4, AutoplayLimits(" UHD ").maxQualityScore)
        assertEquals(3, AutoplayLimits("fullhd").maxQualityScore)
        assertEquals(2, AutoplayLimits("hd").maxQualityScore)
        assertNull(AutoplayLimits("8k").maxQualityScore)
        // Each input, alias or not, steps to the next option, and the largest steps on to
        // Unlimited.
        assertEquals(listOf("720p", "1080p", "4K", "Unlimited"),
            listOf(null, "hd", "fhd", "2160p").map { AutoplayLimits.nextQuality(it) })
    }

    @Test
    fun sizeOptionsClampAndStepToNextLarger() {
        // Sizes are clamped to 0..1024 GB.
        assertEquals(1024, AutoplayLimits.normalizeSizeGb(5000))
        assertEquals(0, AutoplayLimits.normalizeSizeGb(-3))
        // Steps to the next larger option: -5 gives 2, 7 gives 10, and 20 wraps to 0.
        assertEquals(listOf(2, 10, 0), listOf(-5, 7, 20).map { AutoplayLimits.nextSizeGb(it) })
        assertEquals(0L, AutoplayLimits(maxSizeGb = -1).sizeBytes)
        assertFalse(AutoplayLimits().isActive)
        assertTrue(AutoplayLimits(maxSizeGb = 2).isActive)
    }

    @Test
    fun allowsRejectsUnknownAndOverCapStreams() {
        val limits = AutoplayLimits("1080p", maxSizeGb = 2)
        // "1,5 GB" must parse to a known size below 2 GB, since a stream with no size fails a size
        // cap.
        assertTrue(limits.allows(stream(quality = "720p", size = "1,5 GB")))
        assertFalse(limits.allows(stream(quality = "4K", size = "1 GB")))
        // With a quality cap set, a stream whose quality can't be scored is refused.
        assertFalse(limits.allows(stream(quality = "", size = "1 GB")))
        assertFalse(limits.allows(stream(quality = "1080p", size = "2.5 GB")))
        // With a size cap set, a stream with no known size is refused; with no caps, even an empty
        // stream passes.
        assertFalse(limits.allows(stream(quality = "1080p")))
        assertTrue(AutoplayLimits().allows(stream()))
    }

    @Test
    fun qualityScorePrefersTheQualityField() {
        assertEquals(2, AutoplayLimits.qualityScoreOf(stream(quality = "720p", filename = "Movie.2160p.mkv")))
        // WEB gives no resolution, so the filename's 2160p decides.
        assertEquals(4, AutoplayLimits.qualityScoreOf(stream(quality = "WEB", filename = "Movie.2160p.mkv")))
        assertEquals(3, AutoplayLimits.qualityScoreOf(stream(source = "FHD x265")))
        assertEquals(5, AutoplayLimits.qualityScoreOf(stream(quality = "8K 4320p")))
        assertEquals(0, AutoplayLimits.qualityScoreOf(stream(quality = "CAM")))
    }

    @Test
    fun sizeIsTheLargestSignalAndParsesFirstToken() {
        // Only the first number and unit are read: 4.2 × 1,073,741,824 = 4,509,715,660.8,
        // truncated.
        assertEquals(4_509_715_660L, AutoplayLimits.parseSizeBytes("💾 4.2 GB / 9 GB"))
        assertEquals(700L * 1024 * 1024, AutoplayLimits.parseSizeBytes("700mib"))
        assertEquals(2L * 1024 * 1024 * 1024 * 1024, AutoplayLimits.parseSizeBytes("2 TB"))
        // Zero, negative or unparseable text gives 0.
        assertEquals(0L, AutoplayLimits.parseSizeBytes("-3 GB"))
        assertEquals(0L, AutoplayLimits.parseSizeBytes("0 GB"))
        assertEquals(0L, AutoplayLimits.parseSizeBytes("big"))
        // The largest of the three signals wins: videoSize at 3 GB beats sizeBytes at 2 GB and the
        // text's 1 GB.
        assertEquals(3 * gb, AutoplayLimits.sizeBytesOf(stream(size = "1 GB", videoSize = 3 * gb, sizeBytes = 2 * gb)))
    }
}
