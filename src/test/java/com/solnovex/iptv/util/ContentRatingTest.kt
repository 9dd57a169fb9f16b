/*
 * Checks that regionOf upper-cases the region of a trimmed language tag, or a bare two-letter
 * code, and gives US for null, script subtags, underscores and non-letters.
 */
package com.solnovex.iptv.util

import org.junit.Assert.assertEquals
import org.junit.Test

class ContentRatingTest {
    @Test
    fun regionComesFromTheTagOrFallsBackToUs() {
        assertEquals("TR", ContentRating.regionOf("tr-TR"))
        assertEquals("DE", ContentRating.regionOf("de"))
        assertEquals("GB", ContentRating.regionOf("en-gb "))
        assertEquals("US", ContentRating.regionOf(null))
        assertEquals("US", ContentRating.regionOf("tr-Latn-TR"))
        assertEquals("US", ContentRating.regionOf("en_GB"))
        assertEquals("US", ContentRating.regionOf("t1"))
    }
}
