/*
 * Checks StreamRanking. It matches HDR and Dolby Vision tags only at letter boundaries, assigns
 * instant and pending tiers, and orders streams in three sort modes. It also groups streams by
 * addon under distinct labels, picks autoplay candidates and applies the quality filter presets.
 */
package com.solnovex.iptv.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StreamRankingTest {
    @Test
    fun hdrAndDolbyVisionNeedLetterBoundaries() {
        // DV set off by dots counts as a tag.
        assertTrue(StreamRanking.isDolbyVision(stream(filename = "Movie.WEB.DV.mkv")))
        assertTrue(StreamRanking.isDolbyVision(stream(source = "DV5 Dolby-Vision")))
        // The DV in DVDRip is followed by letters, so it is not read as a tag.
        assertFalse(StreamRanking.isHdr(stream(source = "Movie.DVDRip")))
        assertTrue(StreamRanking.isHdr(stream(quality = "4K", source = "HDR10+")))
        assertFalse(StreamRanking.isDolbyVision(stream(source = "HDR10+")))
        // Fields are joined with a space, so a tag at a field edge still matches.
        assertTrue(StreamRanking.isHdr(stream(quality = "2160p", source = "hdr")))
    }

    @Test
    fun pendingMarkersOutrankEveryInstantSignal() {
        assertTrue(StreamRanking.isInstant(stream(addonId = StreamRanking.IPTV_VOD_ADDON_ID)))
        assertTrue(StreamRanking.isInstant(stream(cached = true, infoHash = "abc")))
        // A leading space doesn't stop an http URL from counting as instant; a URL paired with an
        // infoHash, or a magnet link, doesn't count.
        assertTrue(StreamRanking.isInstant(stream(url = " https://cdn/a.mkv")))
        assertFalse(StreamRanking.isInstant(stream(url = "https://cdn/a.mkv", infoHash = "abc")))
        assertFalse(StreamRanking.isInstant(stream(url = "magnet:?xt=1")))
        // The NOT CACHED marker in source wins over both the cached flag and the home-server
        // addon. Such a stream gets tier 2, while a plain uncached torrent gets tier 1.
        val pending = stream(addonId = StreamRanking.HOME_SERVER_ADDON_ID, cached = true, source = "Torrent NOT CACHED")
        assertFalse(StreamRanking.isInstant(pending))
        assertEquals(2, StreamRanking.instantTier(pending))
        assertEquals(1, StreamRanking.instantTier(stream(infoHash = "abc")))
    }

    @Test
    fun sortModesOrderPendingInstantQualityAndSize() {
        val pending4k = stream(quality = "4K", size = "50 GB", source = "queued", url = "http://a")
        val torrent4k = stream(quality = "4K", size = "10 GB", infoHash = "h")
        val direct720 = stream(quality = "720p", size = "1 GB", url = "http://a")
        val direct1080small = stream(quality = "1080p", size = "2 GB", url = "http://a")
        val direct1080big = stream(quality = "1080p", size = "20 GB", url = "http://a")
        val all = listOf(pending4k, torrent4k, direct720, direct1080small, direct1080big)
        // RECOMMENDED puts direct streams first, by quality and then size, then the torrent, and
        // puts the queued stream last even though it is 4K and the largest.
        assertEquals(listOf(direct1080big, direct1080small, direct720, torrent4k, pending4k),
            StreamRanking.sort(all, StreamSortMode.RECOMMENDED))
        // QUALITY ranks the torrent's 4K first and breaks the 1080p tie by size; the pending
        // stream stays last.
        assertEquals(listOf(torrent4k, direct1080big, direct1080small, direct720, pending4k),
            StreamRanking.sort(all, StreamSortMode.QUALITY))
        // SIZE orders by bytes, largest first, but the 50 GB pending stream still goes last.
        assertEquals(listOf(direct1080big, torrent4k, direct1080small, direct720, pending4k),
            StreamRanking.sort(all, StreamSortMode.SIZE))
    }

    @Test
    fun groupsAreLabelledByBaseAddonNameAndOrderedByFirstStream() {
        // a1, a2 and b share the base name Foo, so their labels add # and the last four characters
        // of the id, uppercased.
        val a1 = stream(addonId = "id-aaaa1234", addonName = "Foo - EN", quality = "720p", url = "http://a")
        val a2 = stream(addonId = "id-aaaa1234", addonName = "Foo - EN", quality = "4K", url = "http://a")
        val b = stream(addonId = "id-bbbbabcd", addonName = "Foo - TR", quality = "1080p", url = "http://a")
        // c's name has nothing before " - ", so its label keeps the name as written.
        val c = stream(addonId = "", addonName = " - Bar", quality = "480p", url = "http://a")
        val groups = StreamRanking.groups(listOf(a1, b, c, a2), StreamSortMode.QUALITY)
        assertEquals(listOf("Foo #1234", "Foo #ABCD", " - Bar"), groups.map { it.label })
        // Inside a group the sort mode still holds, so the 4K a2 comes before a1.
        assertEquals(listOf(a2, a1), groups[0].streams)
        // Labels come from every stream, so a filter that drops a group keeps the suffix of the other.
        val onlyHd = StreamRanking.groups(listOf(a1, b), StreamSortMode.QUALITY, StreamFilter(StreamQualityFilter.HD))
        assertEquals(listOf("Foo #1234"), onlyHd.map { it.label })
    }

    @Test
    fun autoplayCandidatesKeepPlayableNonPendingStreamsWithinLimits() {
        val ok1080 = stream(quality = "1080p", url = "http://a")
        val ok720 = stream(quality = "720p", url = "http://a")
        val low = stream(quality = "480p", url = "http://a")
        val over = stream(quality = "4K", url = "http://a")
        val pending = stream(quality = "1080p", source = "caching", url = "http://a")
        val unplayable = stream(quality = "1080p", url = "http://bad")
        // low is under the minimum score of 2 and over exceeds the 1080p cap. pending carries a
        // marker and unplayable fails the predicate, so the rest come back in QUALITY order.
        val result = StreamRanking.autoplayCandidates(
            listOf(low, pending, ok720, over, unplayable, ok1080), StreamSortMode.QUALITY,
            AutoplayLimits("1080p"), minQualityScore = 2,
        ) { it.url != "http://bad" }
        assertEquals(listOf(ok1080, ok720), result)
    }

    /** Settings' quality filter: Modern keeps HDR, IMAX and Atmos releases; Strict keeps the best score present. */
    @Test
    fun qualityFilterPresets() {
        val hdr = stream(quality = "1080p", source = "HDR10")
        val imax = stream(quality = "720p", filename = "Movie.IMAX.mkv")
        val atmos = stream(quality = "4K", source = "Atmos 7.1")
        // Minimax contains imax only inside a word, so this stream is not a Modern release.
        val plain = stream(quality = "4K", source = "Minimax Rip")
        val all = listOf(hdr, imax, atmos, plain)
        assertEquals(listOf(hdr, imax, atmos), StreamRanking.filterByQualityPreset(all, "Modern"))
        // Strict keeps only the two 4K streams, the best score present.
        assertEquals(listOf(atmos, plain), StreamRanking.filterByQualityPreset(all, "Strict"))
        assertEquals(all, StreamRanking.filterByQualityPreset(all, "Off"))
    }
}
