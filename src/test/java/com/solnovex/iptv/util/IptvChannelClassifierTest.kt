/*
 * Checks IptvChannelClassifier on channel names and groups. It covers quality and resolution tags,
 * and country codes from flags, bracketed prefixes, suffixes and country names. It also covers
 * genre words and the grouping of one channel's quality variants. Channels are built with ch,
 * which fills only the fields each case sets.
 */
package com.solnovex.iptv.util

import com.solnovex.iptv.data.model.IptvChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IptvChannelClassifierTest {
    private fun ch(name: String, group: String = "", rawTitle: String = "", country: String? = null) =
        IptvChannel(id = name, name = name, streamUrl = "http://h/$name", group = group, rawTitle = rawTitle, countryCode = country)

    @Test
    fun qualityTakesLeftmostTagAndTitleBeforeGroup() {
        // The leftmost tag wins, so SD beats HD here. HDR gives null, so HD is not matched inside
        // a longer tag.
        assertEquals(IptvChannelQuality.SD, IptvChannelClassifier.detectQuality("Kanal SD HD"))
        assertEquals(IptvChannelQuality.FHD, IptvChannelClassifier.detectQuality("Kanal Full HD"))
        assertEquals(IptvChannelQuality.UHD, IptvChannelClassifier.detectQuality("Kanal uhd"))
        assertEquals(IptvChannelQuality.HD, IptvChannelClassifier.detectQuality("Kanal HD+"))
        assertNull(IptvChannelClassifier.detectQuality("Kanal HDR"))
        // The raw title's FHD beats the group's HD. In the next case the name's FHD loses to the
        // group's HD, so the name is not read ahead of the group.
        assertEquals(IptvChannelQuality.FHD, IptvChannelClassifier.detectQuality(ch("TRT", group = "HD", rawTitle = "TRT FHD")))
        assertEquals(IptvChannelQuality.HD, IptvChannelClassifier.detectQuality(ch("TRT FHD", group = "HD Kanallar", rawTitle = "TRT")))
    }

    @Test
    fun resolutionTagKeepsFinerTags() {
        // Unlike detectQuality, 4K and UHD stay apart here, and HDR, source, low and mid tags each
        // have their own value.
        assertEquals(IptvResolutionTag.FOUR_K, IptvChannelClassifier.detectResolutionTag("Kanal 4K"))
        assertEquals(IptvResolutionTag.UHD, IptvChannelClassifier.detectResolutionTag("Kanal UHD"))
        assertEquals(IptvResolutionTag.EIGHT_K, IptvChannelClassifier.detectResolutionTag("Kanal 8K"))
        assertEquals(IptvResolutionTag.HDR, IptvChannelClassifier.detectResolutionTag("Kanal HDR"))
        assertEquals(IptvResolutionTag.RAW_SOURCE, IptvChannelClassifier.detectResolutionTag("Kanal Source"))
        assertEquals(IptvResolutionTag.LOW, IptvChannelClassifier.detectResolutionTag("Kanal LQ"))
        assertEquals(IptvResolutionTag.MID, IptvChannelClassifier.detectResolutionTag(ch("A", group = "MID", rawTitle = "A")))
    }

    @Test
    fun countryFromFlagPrefixSuffixThenName() {
        assertEquals("TR", IptvChannelClassifier.extractCountryCode("\uD83C\uDDF9\uD83C\uDDF7 TRT 1"))
        // A flag with unknown letters falls through to the later steps.
        assertEquals("DE", IptvChannelClassifier.extractCountryCode("\uD83C\uDDE6\uD83C\uDDE6 Kanal | DE"))
        // A bracketed prefix matches after leading space and before a colon; parentheses, lower
        // case and a suffix after a dash also work.
        assertEquals("TR", IptvChannelClassifier.extractCountryCode(" [TR]: Kanal D"))
        assertEquals("DE", IptvChannelClassifier.extractCountryCode("(de)- Das Erste"))
        assertEquals("PL", IptvChannelClassifier.extractCountryCode("Polsat -PL "))
        assertEquals("TR", IptvChannelClassifier.extractCountryCode("TURKEY 1"))
        assertEquals("DE", IptvChannelClassifier.extractCountryCode("Almanya Kanalları"))
        // A name is found as a whole word (ROMANIA holds OMAN), and a quality tag is no country (SD).
        assertEquals("RO", IptvChannelClassifier.extractCountryCode("ROMANIA TV"))
        assertNull(IptvChannelClassifier.extractCountryCode("TRT 1 | SD"))
        assertNull(IptvChannelClassifier.extractCountryCode("ABC: News"))
        assertNull(IptvChannelClassifier.extractCountryCode("   "))
    }

    @Test
    fun effectiveCountryPrefersStoredThenGroupThenName() {
        // A stored country wins over everything; without it, the group's prefix beats the name's.
        assertEquals("FR", IptvChannelClassifier.effectiveCountry(ch("TR: Kanal", group = "DE: Filme", country = "FR")))
        assertEquals("DE", IptvChannelClassifier.effectiveCountry(ch("TR: Kanal", group = "DE: Filme")))
        assertEquals("TR", IptvChannelClassifier.effectiveCountry(ch("TR: Kanal", group = "Misc")))
    }

    @Test
    fun genreOrderDecidesOverlappingWords() {
        fun genre(name: String, group: String = "") = IptvChannelClassifier.detectGenre(ch(name, group))
        // Both Kids and Cartoon point to KIDS. Bilim Kurgu gives SCIFI while Bilim alone gives
        // SCIENCE, so SCIFI is checked before SCIENCE.
        assertEquals(IptvChannelGenre.KIDS, genre("Kids Cartoon"))
        assertEquals(IptvChannelGenre.SCIFI, genre("Bilim Kurgu"))
        assertEquals(IptvChannelGenre.SCIENCE, genre("Bilim TV"))
        assertEquals(IptvChannelGenre.WAR, genre("War Channel"))
        // Warner does not count as WAR; the Film group gives MOVIES.
        assertEquals(IptvChannelGenre.MOVIES, genre("Warner TV", "Film"))
        assertEquals(IptvChannelGenre.DRAMA, genre("Dram"))
        assertEquals(IptvChannelGenre.AUTO, genre("Oto Dünyası"))
        // The dotted capital İ still matches, and AUTO is not found inside Automatic.
        assertEquals(IptvChannelGenre.MOVIES, genre("SİNEMA TV"))
        assertNull(genre("Automatic"))
    }

    @Test
    fun qualityPriorityReordersOnlyInsideSameBaseName() {
        // Preferred first, other tags next in input order, untagged last.
        val sd = ch("TRT 1 SD")
        val plain = ch("TRT-1")
        val fhd = ch("TRT 1 FHD")
        val hd = ch("TRT 1 HD")
        val other = ch("ATV")
        // All three TRT 1 tags and the dashed TRT-1 share a base name. They come out as one run
        // where the first of them stood, with ATV after it.
        assertEquals(listOf(hd, sd, fhd, plain, other),
            IptvChannelClassifier.applyQualityPriority(listOf(sd, plain, other, fhd, hd), IptvChannelQuality.HD))
        // The base name is lower-cased, the dash becomes a space and the brackets go; FHD is
        // dropped but 8K is kept.
        assertEquals("trt 1 8k", IptvChannelClassifier.normalizedBaseName("TRT-1 [8K] FHD"))
    }

    @Test
    fun labelsFallBackToCodeAndSortByName() {
        assertEquals("Türkiye", IptvChannelClassifier.countryLabel("TR"))
        assertEquals("QQ", IptvChannelClassifier.countryLabel("QQ"))
        assertEquals("US", IptvChannelClassifier.knownCountryCodes().first())
    }
}
