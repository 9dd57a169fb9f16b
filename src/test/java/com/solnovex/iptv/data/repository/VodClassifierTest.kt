/*
 * Pins down VodClassifier's rules for telling playlist entries apart. A URL's path segments and
 * file extension decide whether an entry is VOD before the group name is consulted. mediaType
 * chooses series over movie from the URL, the group or an episode marker in the name, and falls
 * back to movie.
 */
package com.solnovex.iptv.data.repository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VodClassifierTest {
    @Test
    fun urlSignalDecidesBeforeGroupKeyword() {
        assertTrue(VodClassifier.isVodEntry("http://h/movie/u/p/1", "News"))
        // The extension is taken from the path and not the query, so the .ts after ? does not
        // count.
        assertTrue(VodClassifier.isVodEntry("http://h/a/b.MKV?x=1.ts", "News"))
        // A VOD segment wins over a .ts extension and over a live segment.
        assertTrue(VodClassifier.isVodEntry("http://h/vod/x.ts", "News"))
        assertTrue(VodClassifier.isLiveUrl("http://h/live/movie/1"))
        // isLiveUrl and isVodEntry can both be true for one URL, and here the movie segment makes
        // it VOD.
        assertTrue(VodClassifier.isVodEntry("http://h/live/movie/1", "News"))
        assertFalse(VodClassifier.isVodEntry("http://h/live/u/p/1", "Filmler"))
        // A .ts file counts as live even in a movies group, because a URL signal outranks the
        // keyword.
        assertFalse(VodClassifier.isVodEntry("http://h/u/p/1.ts", "Movies"))
        // No URL signal: the group keyword decides.
        assertTrue(VodClassifier.isVodEntry("http://h/play?id=1", "Yerli Filmler"))
        assertTrue(VodClassifier.isVodEntry("http://h/play.", "Sezon 2"))
        // A .mp4 inside the query is no URL signal, and the group carries no VOD keyword, so this
        // stays live.
        assertFalse(VodClassifier.isVodEntry("http://h/play?id=1.mp4", "News"))
    }

    @Test
    fun mediaTypeFallsBackToMovie() {
        assertEquals(VodMediaType.SERIES, VodClassifier.mediaType("http://h/series/u/p/1.mkv", "Film", "X"))
        assertEquals(VodMediaType.SERIES, VodClassifier.mediaType("http://h/movie/1.mkv", "Diziler", "X"))
        assertEquals(VodMediaType.SERIES, VodClassifier.mediaType("http://h/movie/1.mkv", "Film", "Dark s01 e02"))
        assertEquals(VodMediaType.MOVIE, VodClassifier.mediaType("http://h/movie/1.mkv", "Film", "Dark 2017"))
    }
}
