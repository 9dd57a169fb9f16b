/*
 * Sorts four streams with StreamSortOrder and checks the result: 1080p comes before 720p, larger
 * size comes before smaller, and quality and size are read from whichever field each stream fills.
 */
package com.solnovex.iptv.ui.components

import com.solnovex.iptv.data.model.stream
import org.junit.Assert.assertEquals
import org.junit.Test

/** The stream selector's list order: quality, then size (from any of its signals), then name. */
class StreamSortOrderTest {
    @Test
    fun higherQualityThenBiggerThenByName() {
        val hd = stream(quality = "720p", source = "A", size = "9 GB")
        val fullHdSmall = stream(quality = "1080p", source = "B", size = "1.5 GB")
        val fullHdBig = stream(source = "C", filename = "Film.1080p.mkv", videoSize = 4L shl 30)
        val fullHdBigToo = stream(quality = "1080p", source = "A", sizeBytes = 4L shl 30)
        // fullHdBigToo and fullHdBig tie on 1080p and 4 GiB (4 shl 30 bytes), so their relative
        // order is set by name alone.
        val sorted = listOf(hd, fullHdSmall, fullHdBig, fullHdBigToo).sortedWith { a, b -> StreamSortOrder(a, b) }
        assertEquals(listOf(fullHdBigToo, fullHdBig, fullHdSmall, hd), sorted)
    }
}
