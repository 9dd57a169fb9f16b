/*
 * Checks the search screen's pure rules without any UI: parsing typed text into a smart query,
 * merging two result lists, turning filter state into discover request parameters, and moving
 * D-pad focus through the filter panel's tile sections.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.ui.input.key.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SearchRulesTest {
    @Test
    fun smartQueryTellsRequestsFromTitles() {
        // The prefix matches regardless of case, the trailing space is dropped, and the title
        // keeps its own case.
        assertEquals(SearchViewModel.SmartQuery(similarTo = "The Lantern Keeper"), SearchViewModel.SmartQuery.parse("Similar to The Lantern Keeper "))
        // One phrase fills several fields: the genre word gives id 27, and the expected query
        // sorts by average vote with at least 100 votes.
        assertEquals(
            SearchViewModel.SmartQuery(genreId = "27", sort = "vote_average.desc", minVotes = 100, type = DiscoverType.MOVIES),
            SearchViewModel.SmartQuery.parse("top 10 horror movies"),
        )
        // Series take TMDB's series genre where it has another id.
        assertEquals(SearchViewModel.SmartQuery(genreId = "10765", type = DiscoverType.TV_SHOWS), SearchViewModel.SmartQuery.parse("sci-fi shows"))
        assertEquals(SearchViewModel.SmartQuery(type = DiscoverType.ANIME), SearchViewModel.SmartQuery.parse("popular anime series"))
        // Text that names no genre, type or similar-to request yields null.
        assertNull(SearchViewModel.SmartQuery.parse("the lantern keeper"))
        assertNull(SearchViewModel.SmartQuery.parse("the"))
    }

    @Test
    fun interleaveAlternatesThenKeepsTheRest() {
        // Items alternate starting with the first list, and the rest of the longer list follows,
        // so [1,2,3] and [10] give [1,10,2,3].
        assertEquals(listOf(1, 10, 2, 3), interleave(listOf(1, 2, 3), listOf(10)))
        assertEquals(listOf(10, 1, 20), interleave(listOf(10, 20), listOf(1)))
    }

    @Test
    fun discoverFiltersPerSide() {
        val state = SearchUiState(
            selectedType = DiscoverType.ANIME, selectedGenre = Genre(18, "Drama"), sort = SortOption.NEWEST,
            rating = RatingFilter(min = 7.0), decade = Decade(2010, 2019), year = 2015, certification = "TV-14", language = "ja",
        )
        // For series every date key uses first_air_date, and the single year 2015 overrides the
        // 2010s decade; with anime selected, genre 16 comes before the chosen 18.
        assertEquals(
            mapOf(
                "sort_by" to "first_air_date.desc", "with_genres" to "16,18", "with_keywords" to "210024", "vote_average.gte" to "7.0",
                "first_air_date.gte" to "2015-01-01", "first_air_date.lte" to "2015-12-31", "certification" to "TV-14",
                "certification_country" to "US", "with_original_language" to "ja",
            ),
            discoverFilterParams(state, tv = true),
        )
        // For films the dates use primary_release_date, and a decade runs from January 1 of its
        // first year to December 31 of its last.
        val movies = discoverFilterParams(SearchUiState(sort = SortOption.TITLE, decade = Decade(2020, 2025), selectedCountry = COUNTRIES[0]), tv = false)
        assertEquals(
            mapOf("sort_by" to "title.asc", "with_origin_country" to "US", "primary_release_date.gte" to "2020-01-01", "primary_release_date.lte" to "2025-12-31"),
            movies,
        )
    }

    @Test
    fun panelFocusCrossesLinesAndSections() {
        fun tiles(n: Int) = PanelEntries.Tiles(List(n) { PanelOption("$it", "$it", false) {} })
        val sections = listOf(PanelSection("a", entries = tiles(5)), PanelSection("b", entries = tiles(2), columns = 1))
        // Right stops at a short line's end; down from the last line enters the next section.
        assertEquals(PanelFocus(0, 4), PanelFocus(0, 4).moved(sections, Key.DirectionRight))
        // These expectations fit section a laid out three to a line (0-2, 3-4): down from tile 2
        // clamps to 4, and up from section b lands on 3.
        assertEquals(PanelFocus(0, 4), PanelFocus(0, 2).moved(sections, Key.DirectionDown))
        assertEquals(PanelFocus(1, 0), PanelFocus(0, 4).moved(sections, Key.DirectionDown))
        // Up into a section lands on its last line; up from the first line leaves the panel.
        assertEquals(PanelFocus(0, 3), PanelFocus(1, 0).moved(sections, Key.DirectionUp))
        assertEquals(PanelFocus.LEAVE, PanelFocus(0, 1).moved(sections, Key.DirectionUp))
    }
}
