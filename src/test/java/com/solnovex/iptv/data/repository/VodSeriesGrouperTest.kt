/*
 * Covers VodSeriesGrouper end to end. It parses episode markers from names, cleans titles, builds
 * show keys, folds episodes into one series card, deduplicates plain items, and indexes and finds
 * episodes by show. item builds a VodItem with MOVIE type, a stream URL derived from the id and
 * category Cat, so each test varies only what matters. episodeIndex is expected to give the same
 * index that groupAndIndex returns.
 */
package com.solnovex.iptv.data.repository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VodSeriesGrouperTest {
    /**
     * The default url makes every item taggable. Passing null or a blank URL keeps an item out of
     * episode parsing, which one test relies on.
     */
    private fun item(
        id: String,
        name: String,
        type: VodMediaType = VodMediaType.MOVIE,
        url: String? = "http://h/$id.mkv",
        year: String? = null,
        poster: String? = null,
        tmdbId: Int? = null,
    ) = VodItem(id, name, year, null, tmdbId, null, type, "Cat", poster, null, url)

    @Test
    fun parseEpisodeReadsMarkersTitleAndYear() {
        // The tag carries the title, its key, the season, the episode and the bracketed year,
        // which is cut from the title.
        assertEquals(VodEpisodeTag("Dark", "dark", 1, 2, "2017"), VodSeriesGrouper.parseEpisode("Dark (2017) S01E02"))
        assertEquals(VodEpisodeTag("Dark", "dark", 1, 3, null), VodSeriesGrouper.parseEpisode("Dark 1x03"))
        assertEquals(VodEpisodeTag("Kurtlar Vadisi", "kurtlar vadisi", 2, 5, null),
            VodSeriesGrouper.parseEpisode("Kurtlar Vadisi Sezon 2 Bölüm 5"))
        // Ordinal forms, with a number and a dot before each marker, parse the same as the spaced
        // forms.
        assertEquals(VodEpisodeTag("Ezel", "ezel", 3, 4, null), VodSeriesGrouper.parseEpisode("Ezel 3. Sezon 4. Bölüm"))
        // Episode-only names count as season 1.
        assertEquals(VodEpisodeTag("Yalı Çapkını", "yali capkini", 1, 12, null),
            VodSeriesGrouper.parseEpisode("Yalı Çapkını 12. Bölüm"))
        // The first pattern in list order wins, not the earliest position.
        assertEquals(2, VodSeriesGrouper.parseEpisode("Show 1x05 S02E03")?.season)
    }

    @Test
    fun parseEpisodeRejectsEpisodeZeroBlankTitleAndPlainNames() {
        // Episode zero is rejected.
        assertNull(VodSeriesGrouper.parseEpisode("Dark S01E00"))
        // A marker with no title before it is rejected.
        assertNull(VodSeriesGrouper.parseEpisode("S01E02"))
        // A plain name with only a year is rejected.
        assertNull(VodSeriesGrouper.parseEpisode("Inception 2010"))
        assertNull(VodSeriesGrouper.parseEpisode("  "))
    }

    @Test
    fun cleanTitleDropsLeadingTagsBracketsYearAndQuality() {
        // Leading bracket tags, the language prefix, the bracketed year, resolution, codec and the
        // trailing tag are all removed.
        assertEquals("The Office", VodSeriesGrouper.cleanTitle("[2025] EN: The Office (2005) 1080p HEVC [Multi]"))
        assertEquals("Dark", VodSeriesGrouper.cleanTitle("|TR| US - Dark H.264 Altyazılı -"))
        // Quality tags match whole words only, and four capitals are no leading tag.
        assertEquals("Show HDR", VodSeriesGrouper.cleanTitle("Show HDR"))
        // Four capitals before a colon are not taken as a leading tag, so the prefix stays.
        assertEquals("DARK: Show", VodSeriesGrouper.cleanTitle("DARK: Show"))
    }

    @Test
    fun showKeyFoldsAccentsAmpersandAndArticle() {
        // & becomes "and" whether or not spaces surround it.
        assertEquals("tom and jerry", VodSeriesGrouper.showKey("Tom&Jerry"))
        assertEquals("tom and jerry", VodSeriesGrouper.showKey("Tom & Jerry"))
        assertEquals("amelie", VodSeriesGrouper.showKey("Amélie"))
        // Capital letters with marks fold to plain lowercase ASCII letters.
        assertEquals("sahsiyet", VodSeriesGrouper.showKey("ŞAHSİYET"))
        // A leading "The" is dropped from the key.
        assertEquals("office", VodSeriesGrouper.showKey("The Office"))
        // Letters that do not fold to Latin are removed, so a title made only of them gives an
        // empty key.
        assertEquals("", VodSeriesGrouper.showKey("東京"))
    }

    @Test
    fun groupFoldsEpisodesIntoOneCardAtFirstPosition() {
        // Three Dark episodes in mixed order, a movie, and a lone Lost episode.
        val result = VodSeriesGrouper.group(
            listOf(
                item("m1", "Inception"),
                item("e2", "Dark (2017) S01E02", poster = "p2", tmdbId = 5),
                item("e1", "Dark S01E01", poster = "p1", tmdbId = 5),
                item("lone", "Lost S01E01"),
                item("e3", "Dark S01E03", tmdbId = 6),
            )
        )
        // The card takes the position of the first Dark episode in the input. A show with a single
        // episode stays a plain item.
        assertEquals(listOf("m1", "group_series_dark", "lone"), result.map { it.id })
        val card = result[1]
        assertEquals(VodMediaType.SERIES, card.mediaType)
        assertEquals("Dark", card.name)
        // The year comes from the one episode that carries it.
        assertEquals("2017", card.year)
        // Art from the earliest episode; conflicting TMDB ids give none.
        assertEquals("p1", card.posterUrl)
        assertNull(card.tmdbId)
        // A series card has no stream URL of its own.
        assertNull(card.streamUrl)
    }

    @Test
    fun groupDeduplicatesPlainItemsByTypeCategoryTitleAndYear() {
        // Items are deduplicated by type, category, cleaned title and year.
        val result = VodSeriesGrouper.group(
            listOf(
                item("a", "Inception (2010)", year = "2010"),
                item("b", "[EN] Inception 1080p", year = "2010"),
                item("c", "Inception", year = null),
                item("d", "Inception", type = VodMediaType.SERIES, year = "2010"),
                item("x", "!!"),
                item("y", "??"),
            )
        )
        // b matches a after cleaning and shares its year, so it drops. c has no year and d is a
        // series, so both stay. x and y clean to nothing but are both kept rather than merged.
        assertEquals(listOf("a", "c", "d", "x", "y"), result.map { it.id })
    }

    @Test
    fun existingSeriesItemSuppressesEpisodeGroupButIndexKeepsEpisodes() {
        // An item without a stream URL is never tagged: it stays plain and out of the index.
        val items = listOf(
            item("s", "Dark", type = VodMediaType.SERIES, url = null),
            item("e1", "Dark S01E01"),
            item("e2", "Dark S01E02"),
            item("nourl", "Dark S01E03", url = " "),
        )
        // Returns the grouped list together with an episode index keyed by show key.
        val (grouped, index) = VodSeriesGrouper.groupAndIndex(items)
        // The existing Dark series item keeps both tagged episodes out of the grouped list. The
        // blank-URL item stays as a plain item.
        assertEquals(listOf("s", "nourl"), grouped.map { it.id })
        // The index still holds both tagged episodes.
        assertEquals(listOf(1 to 1, 1 to 2), index.getValue("dark").map { it.season to it.episode })
        assertEquals(index, VodSeriesGrouper.episodeIndex(items))
    }

    @Test
    fun findEpisodeMatchesKeyOrWordPrefix() {
        val index = VodSeriesGrouper.episodeIndex(listOf(item("e", "Dark S02E03")))
        // The show name is cleaned and keyed before lookup, so the bracketed year is ignored.
        assertEquals("http://h/e.mkv", VodSeriesGrouper.findEpisode(index, "Dark (2017)", 2, 3)?.streamUrl)
        // A name whose leading words equal the key matches by word prefix. Darkness does not,
        // since "dark" is not a whole word in it.
        assertEquals("http://h/e.mkv", VodSeriesGrouper.findEpisode(index, "Dark Netflix", 2, 3)?.streamUrl)
        assertNull(VodSeriesGrouper.findEpisode(index, "Darkness", 2, 3))
        assertNull(VodSeriesGrouper.findEpisode(index, "Dark", 2, 4))
        // A name that cleans to nothing finds no show.
        assertNull(VodSeriesGrouper.findEpisode(index, "[EN]", 2, 3))
    }
}
