/*
 * Covers three line helpers used when reading an M3U playlist. They make entry URLs absolute
 * against a base, trim lines, and tell comment lines from blank ones. Each helper is called as a
 * function.
 */
package com.solnovex.iptv.data.repository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class M3uHelpersTest {
    @Test
    fun resolverKeepsFullUrlsAndPrefixesRelativeOnes() {
        val resolve = M3uUrlResolver("http://panel:8080")
        // The scheme is recognised whatever its case, so this URL passes through unchanged.
        assertEquals("HTTPS://cdn/a.ts", resolve("HTTPS://cdn/a.ts"))
        assertEquals("http://panel:8080/live/a.ts", resolve("/live/a.ts"))
        // With or without a leading slash, a relative path gets exactly one slash after the base.
        assertEquals("http://panel:8080/live/a.ts", resolve("live/a.ts"))
    }

    @Test
    fun lineFiltersTrimAndSortLines() {
        assertEquals("http://h/a.ts", M3uEntryTrimmer("  http://h/a.ts\r"))
        assertTrue(M3uCommentFilter("#EXTINF:-1,Ch"))
        // Only a # in the first column marks a comment, so any leading space disqualifies the
        // line.
        assertFalse(M3uCommentFilter(" #EXTINF:-1,Ch"))
        assertFalse(M3uNonBlankFilter(" \t"))
        assertFalse(M3uNonBlankFilter(""))
        assertTrue(M3uNonBlankFilter(" a"))
    }
}
