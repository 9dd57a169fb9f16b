/*
 * Checks StreamFilter.allows against a quality range, an HDR side and a size cap in GB.
 */
package com.solnovex.iptv.data.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StreamFilterTest {
    @Test
    fun qualityBoundsAreInclusive() {
        // SD's bounds are inclusive and reach down to CAM, which scores 0.
        assertTrue(StreamFilter(StreamQualityFilter.SD).allows(stream(quality = "CAM")))
        assertTrue(StreamFilter(StreamQualityFilter.SD).allows(stream(quality = "480p")))
        assertFalse(StreamFilter(StreamQualityFilter.SD).allows(stream(quality = "720p")))
        // UHD's upper bound admits 8K.
        assertTrue(StreamFilter(StreamQualityFilter.UHD).allows(stream(quality = "8K")))
        assertFalse(StreamFilter(StreamQualityFilter.FHD).allows(stream(quality = "4K")))
    }

    @Test
    fun hdrFilterKeepsOnlyTheChosenSide() {
        val hdr = stream(source = "HDR10")
        assertTrue(StreamFilter(hdr = StreamHdrFilter.ONLY_HDR).allows(hdr))
        assertFalse(StreamFilter(hdr = StreamHdrFilter.ONLY_HDR).allows(stream()))
        assertFalse(StreamFilter(hdr = StreamHdrFilter.NO_HDR).allows(hdr))
    }

    @Test
    fun sizeCapUsesLongMathAndLetsUnknownSizesThrough() {
        val gb = AutoplayLimits.BYTES_PER_GB
        // 40 GB in bytes is beyond Int's range, so the cap has to be computed as a Long.
        assertTrue(StreamFilter(maxSizeGb = 40).allows(stream(sizeBytes = 30 * gb)))
        assertFalse(StreamFilter(maxSizeGb = 40).allows(stream(sizeBytes = 41 * gb)))
        // A stream with no size passes a cap, and a negative cap turns the cap off.
        assertTrue(StreamFilter(maxSizeGb = 5).allows(stream()))
        assertTrue(StreamFilter(maxSizeGb = -1).allows(stream(sizeBytes = 900 * gb)))
    }
}
