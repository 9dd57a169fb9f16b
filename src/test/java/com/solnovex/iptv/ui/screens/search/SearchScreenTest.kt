/*
 * Drives the whole app through the search route on simulated TV and phone devices. It types
 * queries, taps chips and presses D-pad keys, then waits for titles served by the harness's test
 * server. Every test starts from reset stores with setup finished, one profile and all home rows
 * hidden, so search is reached directly. The helpers wrap each input with an idle wait so the UI
 * settles before the next check.
 */
package com.solnovex.iptv.ui.screens.search

import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.util.EnglishStrings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.view.KeyEvent as AndroidKey

/** The search route, opened from the shell, against the stand-in's TMDB. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchScreenTest {
    /**
     * Empty because each test launches its activity through AppHarness; the rule only gives access
     * to that activity's compose tree.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Written as the profile's hidden catalogs, these keys leave the home screen with no rows.
     */
    private val homeRows = listOf(
        "favorite_tv", "trending_movies", "trending_tv", "netflix", "prime_video", "disney_plus", "hbo_max",
        "apple_tv", "hulu", "paramount_plus", "peacock", "trending_anime", "iptv_vod",
    )

    /** Onboarding done, profile p1 opened straight away, home without rows. */
    @Before
    fun setUp() {
        // Stores are cleared before seeding, so values from an earlier test cannot leak in.
        AppHarness.resetStores()
        seed { }
    }

    /**
     * The extra writes in more run after the hidden rows are set, inside the same seeding block,
     * so a test can add keys or override them.
     */
    private fun seed(more: (MutablePreferences) -> Unit) {
        AppHarness.seedFinishedSetup {
            // Stored as a JSON array string under the profile-scoped key.
            it[stringPreferencesKey("profile_p1_hidden_preinstalled_catalogs")] = Gson().toJson(homeRows)
            more(it)
        }
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
    }

    /**
     * The label passed to waitFor names the condition in a timeout failure; waitGone checks for an
     * exact match only.
     */
    private fun waitText(text: String, substring: Boolean = false) = compose.waitFor(text) { compose.shows(text, substring) }
    private fun waitGone(text: String) = compose.waitFor("$text gone") { !compose.shows(text) }

    /** The details page of the title with [overview] (its watchlist button is on no other page). */
    private fun waitDetails(overview: String) {
        waitText(overview, substring = true)
        waitText(EnglishStrings.addToWatchlist)
    }

    /**
     * Each press sends a full key-down and key-up pair to the root node, then idles, so focus
     * moves settle before the next key.
     */
    private fun press(code: Int, times: Int = 1) = repeat(times) {
        val root = compose.onAllNodes(isRoot()).onFirst()
        root.performKeyPress(KeyEvent(AndroidKey(AndroidKey.ACTION_DOWN, code)))
        root.performKeyPress(KeyEvent(AndroidKey(AndroidKey.ACTION_UP, code)))
        compose.idle(250)
    }

    /**
     * Clicks the first node whose text matches exactly; if the same text appears twice, the
     * earlier node in the tree wins.
     */
    private fun tap(text: String) = compose.onAllNodes(hasText(text)).onFirst().performClick().also { compose.idle(100) }

    /** Scrolls chip row [row] (types and filters, genres, countries) to [text] and taps it. */
    private fun tapChip(text: String, row: Int = 0) {
        // The row is scrolled until the chip is shown before it is clicked; the index counts
        // scrollable nodes in tree order, so a new scrollable above the rows would shift it.
        compose.onAllNodes(hasScrollToNodeAction())[row].performScrollToNode(hasText(text))
        tap(text)
    }

    /** TV: up from home's first row to the top bar, right to Search, OK. */
    private fun openSearchOnTv() {
        // Home is treated as ready once the profile name or the home label appears, since the
        // hidden rows leave little else to wait for.
        compose.waitFor("home") { compose.shows("Ada", substring = true) || compose.shows(EnglishStrings.home) }
        press(AndroidKey.KEYCODE_DPAD_UP)
        press(AndroidKey.KEYCODE_DPAD_RIGHT)
        press(AndroidKey.KEYCODE_DPAD_CENTER)
        waitText(EnglishStrings.searchPlaceholder)
    }

    /** Phone: the top bar's search button. */
    private fun openSearchOnPhone() {
        // Finds the button by the label of its click action rather than by shown text.
        val button = SemanticsMatcher("search button") { it.config.getOrNull(SemanticsActions.OnClick)?.label == EnglishStrings.search }
        compose.waitFor("the top bar") { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(button).performClick()
        waitText(EnglishStrings.searchPlaceholder)
    }

    private fun type(text: String) {
        // onNode requires exactly one text field on screen; it fails if there are none or several.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.idle(100)
    }

    @Test
    fun tvSelectSummonsKeyboardTypedTitleListsMoviesAndSeriesAndOpensDetails() {
        AppHarness.launch(AppHarness.Device.TV).use { scenario ->
            openSearchOnTv()
            // OK on the field puts the text field in edit mode (the keyboard comes up).
            press(AndroidKey.KEYCODE_DPAD_CENTER)
            // Focus and the shown soft keyboard are checked separately, the latter through
            // Robolectric's input method shadow.
            compose.onNode(hasSetTextAction()).assertIsFocused()
            assertTrue(shadowOf(scenario.activity().getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
            type("the")
            waitText("The Bakers of Linden Lane")
            waitText("The Lantern Keeper")
            waitText("The Quiet Summit")
            AppHarness.screenshot(scenario.activity(), "search-results")
            // Down leaves the keyboard for the card below the field (the grid's middle column).
            press(AndroidKey.KEYCODE_DPAD_DOWN)
            press(AndroidKey.KEYCODE_DPAD_CENTER)
            waitDetails("Edda leaves the lighthouse")
        }
    }

    @Test
    fun nameListsThePersonWithTheirTitles() {
        AppHarness.launch(AppHarness.Device.PHONE).use {
            openSearchOnPhone()
            type("mara")
            waitText("Mara Ellison")
            waitText(EnglishStrings.knownFor)
            waitText("Northern Signal")
            // The card is found by its content description, since the poster shows no text to
            // match.
            compose.onAllNodes(hasContentDescription("Salt and Thunder")).onFirst().performClick()
            waitDetails("A salvage diver who can call lightning")
        }
    }

    @Test
    fun smartQueries() {
        AppHarness.launch(AppHarness.Device.PHONE).use {
            openSearchOnPhone()
            type("similar to Orbit of Glass")
            waitText("Night Shift at Kestrel Station")
            // The check for an absent title runs only after the related title has appeared, so
            // results have already loaded.
            assertFalse(compose.shows("Salt and Thunder"))
            compose.onNode(hasSetTextAction()).performTextClearance()
            type("anime")
            waitText("Blade of the Morning Star")
            assertFalse(compose.shows("Little Comets"))
            compose.onNode(hasSetTextAction()).performTextClearance()
            // All types: the most popular film and series side by side.
            type("popular")
            waitText("Salt and Thunder")
            waitText("Northern Signal")
        }
    }

    @Test
    fun chipsFillTheDiscoverRowsWithLogos() {
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            openSearchOnPhone()
            // This heading appears only while the query is empty, so it marks the discover view.
            waitText("Yeni Yapımlar")
            // The logos are images, so they are matched by content description.
            compose.waitFor("logos") { compose.onAllNodes(hasContentDescription("Northern Signal logo")).fetchSemanticsNodes().isNotEmpty() }
            AppHarness.screenshot(scenario.activity(), "search-discover")
            tap("Anime")
            waitText("Blade of the Morning Star")
            waitGone("Northern Signal")
            tap("All")
            waitText("Northern Signal")
            tap("Action")
            waitText("Salt and Thunder")
            waitGone("Northern Signal")
            tap(EnglishStrings.allGenres)
            waitText("Northern Signal")
            // Row 2 is the countries row; choosing a country removes the heading that marks the
            // unfiltered view.
            tapChip("Japan", row = 2)
            waitGone("Yeni Yapımlar")
            tapChip(EnglishStrings.anyLanguage, row = 2)
            waitText("Yeni Yapımlar")
        }
    }

    @Test
    fun filtersPanelByDpadAndTouch() {
        // Blade of the Morning Star has an episode watched on this device.
        seed { it[stringPreferencesKey("profile_p1_local_watched_episodes_v1")] = "[\"show_tmdb:920008:1:1\"]" }
        AppHarness.launch(AppHarness.Device.TV).use { scenario ->
            openSearchOnTv()
            waitText("Yeni Yapımlar")
            // Field, then the type chips; right past Movies, Series, Anime, All, Sort, Rating, Year, Certification.
            press(AndroidKey.KEYCODE_DPAD_DOWN)
            // Eight presses from the first type chip reach the ninth chip, which opens the
            // language panel.
            press(AndroidKey.KEYCODE_DPAD_RIGHT, 8)
            press(AndroidKey.KEYCODE_DPAD_CENTER)
            // The language dropdown: open, down past Any and English, pick Japanese.
            press(AndroidKey.KEYCODE_DPAD_CENTER)
            // Two presses go past the first two entries to the third, the one that gets picked.
            press(AndroidKey.KEYCODE_DPAD_DOWN, 2)
            press(AndroidKey.KEYCODE_DPAD_CENTER)
            waitText("Starlit Tides")
            waitText("Blade of the Morning Star")
            assertFalse(compose.shows("Salt and Thunder"))
            AppHarness.screenshot(scenario.activity(), "search-filters-panel")
            // Back to the chip; the certification tiles: G PG PG-13 / R NC-17 TV-Y7 / TV-PG TV-14 TV-MA.
            press(AndroidKey.KEYCODE_BACK)
            press(AndroidKey.KEYCODE_DPAD_LEFT)
            press(AndroidKey.KEYCODE_DPAD_CENTER)
            // From G, two lines down reaches TV-PG, and one step right reaches TV-14.
            press(AndroidKey.KEYCODE_DPAD_DOWN, 2)
            press(AndroidKey.KEYCODE_DPAD_RIGHT)
            press(AndroidKey.KEYCODE_DPAD_CENTER)
            waitGone("Starlit Tides")
            waitText("Blade of the Morning Star")
            press(AndroidKey.KEYCODE_BACK)
            // After Back, focus is on the certification chip again; two steps right skip the next
            // chip, and the filter chosen there leaves no results.
            press(AndroidKey.KEYCODE_DPAD_RIGHT, 2)
            press(AndroidKey.KEYCODE_DPAD_CENTER)
            waitText(EnglishStrings.noResults)
        }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            openSearchOnPhone()
            tapChip(EnglishStrings.vodYearLabel)
            tap("2010s")
            waitText("Harvest of Echoes")
            // The year dropdown shows its current value, Any, in the label, followed by the arrow
            // sign.
            tap("${EnglishStrings.vodYearLabel}: ${EnglishStrings.vodAny} ▾")
            tap("2019")
            waitGone("Harvest of Echoes")
            waitText("Midnight Ledger")
            // Back goes through the activity's dispatcher to close the open panel before the next
            // chip is tapped.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            tapChip(EnglishStrings.vodMinRatingLabel)
            tap("8+")
            waitText(EnglishStrings.noResults)
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Clearing all filters brings back the unfiltered discover heading.
            tapChip(EnglishStrings.profileClear)
            waitText("Yeni Yapımlar")
        }
    }

    @Test
    fun noResultsSaysSoAndEmptyQueryShowsDiscover() {
        AppHarness.launch(AppHarness.Device.PHONE).use {
            openSearchOnPhone()
            type("zzqx")
            // The message includes the query itself, so the check also shows which text was
            // searched.
            waitText(EnglishStrings.noResultsFor("zzqx"))
            compose.onNode(hasSetTextAction()).performTextClearance()
            waitText("Yeni Yapımlar")
        }
    }
}
