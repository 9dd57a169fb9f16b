package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.util.EnglishStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the movies/series browse rests on: stored settings, sorting and filters, the editor. */
@RunWith(RobolectricTestRunner::class)
class VodBrowseRulesTest {
    private val cats = listOf(VodCategoryInfo("Drama", 2), VodCategoryInfo("Action", 5), VodCategoryInfo("Comedy", 1))

    @Test
    fun storedSettingsComeBackAndBadOnesFallBackToDefaults() {
        val config = VodBrowseConfig(
            layout = VodLayout.LIST, ratingStyle = VodRatingStyle.STAR, sort = VodSortMode.RATING_DESC,
            minRating = 7, yearFilter = VodYearFilter.Y2010, hiddenCategories = setOf("B", "A"), categoryOrder = listOf("X", "Y"),
        )
        assertEquals(config, VodBrowseConfigCodec.decode(VodBrowseConfigCodec.encode(config)))
        assertEquals(VodBrowseConfig(), VodBrowseConfigCodec.decode("{not json"))
        // A rating the options do not offer, an unknown layout: those fields only fall back.
        val odd = VodBrowseConfigCodec.decode("""{"layout":"tiles","minRating":9,"sort":"title_desc","order":["A","A","B"]}""")
        assertEquals(listOf(VodLayout.CAROUSEL, 0, VodSortMode.TITLE_DESC, listOf("A", "B")), listOf(odd.layout, odd.minRating, odd.sort, odd.categoryOrder))
    }

    @Test
    fun panelPrefixesYearsAndFiltersDecideOrderAndWhatShows() {
        assertEquals("Matrix", VodBrowseLogic.sortTitleOf("EN - Matrix"))
        assertEquals("A - Team", VodBrowseLogic.sortTitleOf("A - Team"))
        assertEquals(1982, VodBrowseLogic.yearOf(null, "Blade Runner 2049 (1982)"))
        val old = VodBrowseLogic.entryOf("1", 0, "Old (1999)", null, "8,5", null, null)
        val new = VodBrowseLogic.entryOf("2", 1, "DE - New", "2021", "6.0", 5L, "poster")
        assertEquals(8.5f, old.rating)
        assertFalse(VodBrowseLogic.matches(old, VodBrowseConfig(hideWithoutPoster = true), 2026))
        assertFalse(VodBrowseLogic.matches(new, VodBrowseConfig(minRating = 7), 2026))
        assertTrue(VodBrowseLogic.matches(old, VodBrowseConfig(yearFilter = VodYearFilter.OLDER), 2026))
        assertEquals(listOf("2", "1"), VodBrowseLogic.sort(listOf(old, new), VodSortMode.RECENTLY_ADDED).map { it.vodId })
        assertEquals(listOf("1", "2"), VodBrowseLogic.sort(listOf(new, old), VodSortMode.RATING_DESC).map { it.vodId })
    }

    @Test
    fun theEditorCyclesMovesAndHidesCategories() {
        val rows = vodEditorRows(VodBrowseConfig(), cats, EnglishStrings)
        val kinds = rows.map { it.kind }
        val firstCategory = kinds.indexOf(VodEditorRowKind.CATEGORY)
        // Left on the first option (layout) wraps to the last layout; toggles flip.
        assertEquals(VodLayout.LIST, applyVodEditorAction(VodBrowseConfig(), rows, cats, VodEditorAction.Cycle(0, -1)).layout)
        assertEquals(false, applyVodEditorAction(VodBrowseConfig(), rows, cats, VodEditorAction.Toggle(kinds.indexOf(VodEditorRowKind.TOGGLE))).showTitles)
        // OK on a category's down control moves it below the next one and switches to the custom order.
        val (nav, action) = VodEditorNavState(firstCategory, 2).step(VodEditorKey.CENTER, kinds)
        val moved = applyVodEditorAction(VodBrowseConfig(), rows, cats, action)
        assertEquals(VodEditorNavState(firstCategory + 1, 2) to listOf("Action", "Drama", "Comedy"), nav to moved.categoryOrder)
        assertEquals(listOf("Action", "Drama", "Comedy"), VodBrowseLogic.orderCategories(cats, moved).map { it.name })
        // Up on the first category's move-up control stays put (the row above is no category).
        assertEquals(VodEditorAction.None, VodEditorNavState(firstCategory, 1).step(VodEditorKey.CENTER, kinds).second)
        val hidden = applyVodEditorAction(VodBrowseConfig(), rows, cats, VodEditorAction.ToggleCategory(firstCategory + 2))
        assertEquals(setOf("Comedy"), hidden.hiddenCategories)
    }
}
