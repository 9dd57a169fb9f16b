/*
 * Launches the whole app against a local test server and drives the home screen with D-pad keys or
 * touch. It checks the rows, the hero, continue watching, the IPTV rows, ads, the rate prompt and
 * the startup snapshot. setUp clears every store before each test. seed then writes finished
 * onboarding, a single profile p1 and a list of hidden preinstalled rows, so only the rows a test
 * names appear. The helpers poll for visible text, send key presses with an idle after each, and
 * read settings straight from the DataStore.
 */
package com.solnovex.iptv.ui.screens.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import com.google.gson.Gson
import com.solnovex.iptv.MainActivity
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.HIDDEN_CONTENT_KEY
import com.solnovex.iptv.data.repository.HiddenContent
import com.solnovex.iptv.data.repository.HiddenEntry
import com.solnovex.iptv.data.repository.HiddenKind
import com.solnovex.iptv.data.repository.HiddenScope
import com.solnovex.iptv.data.repository.TraktFixture
import com.solnovex.iptv.data.repository.iptvChannelId
import com.solnovex.iptv.data.repository.streamDataStore
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.ui.startup.HomeSnapshotStore
import com.solnovex.iptv.util.ADS_BLOCKED_KEY
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.datastore.preferences.core.edit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The home screen, started as the app starts, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val base get() = AppHarness.serverUrl
    /**
     * Must name every preinstalled row id, because seed hides only the ids in this list; an id
     * missing here would stay visible in every test.
     */
    private val defaultRows = listOf(
        "favorite_tv", "trending_movies", "trending_tv", "netflix", "prime_video", "disney_plus", "hbo_max",
        "apple_tv", "hulu", "paramount_plus", "peacock", "trending_anime", "iptv_vod",
    )

    @Before
    fun setUp() = AppHarness.resetStores()

    /** Onboarding done, profile p1 opened straight away; only the [shown] preinstalled rows. */
    private fun seed(vararg shown: String, more: (MutablePreferences) -> Unit = {}) {
        AppHarness.seedFinishedSetup {
            // Hidden rows are stored as a JSON array under a per-profile key; for example,
            // seed("netflix") stores the other twelve of the thirteen ids.
            it[p1("hidden_preinstalled_catalogs")] = Gson().toJson(defaultRows - shown.toSet())
            more(it)
        }
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
    }

    /**
     * Per-profile keys follow the profile_<id>_<name> pattern, so every key built here belongs to
     * p1.
     */
    private fun p1(name: String) = stringPreferencesKey("profile_p1_$name")

    /** The stand-in's addon, installed (its three catalogs become rows at the start). */
    private fun installAddon() = runBlocking {
        // Written to the stream DataStore, not settings, under p1's addons key; call it before
        // launch so the add-on's catalogs exist when the app starts.
        val addon = Addon("org.standin.catalog", "Stand-in Catalog", "1.0.0", url = "$base/addon", resources = listOf("catalog", "stream"))
        AppHarness.context.streamDataStore.edit { it[p1("addons")] = Gson().toJson(listOf(addon)) }
    }

    /**
     * Polls until the text shows; substring lets a long overview match on its opening words.
     */
    private fun waitText(text: String, substring: Boolean = false) = compose.waitFor(text) { compose.shows(text, substring) }

    /** The details page of the title with [overview] (its watchlist button is on no other page). */
    private fun waitDetails(overview: String) {
        waitText(overview, substring = true)
        waitText("Add to Watchlist")
    }

    /**
     * Sends only ACTION_DOWN events to the first root node; the 250 ms idle after each press lets
     * focus move and recompose before the next key.
     */
    private fun press(code: Int, times: Int = 1) = repeat(times) {
        compose.onAllNodes(isRoot()).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code)))
        compose.idle(250)
    }

    /**
     * Reads one key from the current settings snapshot; the result is null when the key was never
     * written.
     */
    private fun stored(key: androidx.datastore.preferences.core.Preferences.Key<*>) =
        runBlocking { AppHarness.context.settingsDataStore.data.first()[key] }

    /**
     * Collects text from classic Android views, where the ad row's text is found rather than in
     * Compose semantics.
     */
    private fun textViews(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun rowsOfEveryCatalogPageInWithoutHiddenTitles() {
        // Five list slugs served by the test server become five preinstalled list catalogs titled
        // List 1 to List 5.
        val lists = listOf("top-rated-movies", "popular-shows", "new-releases", "animation", "dramas")
        val mdblist = lists.mapIndexed { i, slug ->
            CatalogConfig("mdb$i", "List ${i + 1}", CatalogSourceType.MDBLIST, "$base/mdblist/lists/standin/$slug", isPreinstalled = true)
        }
        seed("trending_movies", "netflix") {
            it[p1("catalogs")] = Gson().toJson(mdblist)
            // Hides the movie with TMDB id 910008; the loop below asserts that its title never
            // shows in any row.
            it[HIDDEN_CONTENT_KEY] = HiddenContent.encode(HiddenContent(listOf(HiddenEntry(HiddenScope.MOVIE, HiddenKind.ITEM, "Salt and Thunder", tmdbId = 910008))))
        }
        installAddon()
        // Ten expected rows: the five lists, the two seeded preinstalled rows and three catalogs
        // from the add-on.
        val rows = mdblist.map { it.title } + listOf("Trending Movies", "Netflix", "Popular Movies", "New Movies", "Popular Series")
        AppHarness.launch().use { scenario ->
            waitText("List 1")
            // Down through every row and back up: each row comes into view; the hidden title never does.
            // Rows take their place as their catalogs answer, so a late one is met on a later pass.
            val seen = HashSet<String>()
            // One pass is 13 downs followed by 13 ups; walking it twice gives rows that load late
            // a second chance to be seen.
            val pass = List(13) { android.view.KeyEvent.KEYCODE_DPAD_DOWN } + List(13) { android.view.KeyEvent.KEYCODE_DPAD_UP }
            for (code in pass + pass) {
                // Stops early once every expected row has been seen.
                if (seen == rows.toSet()) break
                // Waits until at least one expected row is on screen before sampling, so a frame
                // with none is not recorded.
                compose.waitFor("rows") { rows.any { compose.shows(it) } }
                seen += rows.filter { compose.shows(it) }
                assertFalse(compose.shows("Salt and Thunder"))
                press(code)
            }
            // Fails if any row never came into view during either pass.
            assertEquals(rows.toSet(), seen)
            AppHarness.screenshot(scenario.activity(), "home-rows")
        }

        // A catalog row shows its first page (10 of the addon's 11 movies); the rest pages in near its end.
        AppHarness.resetStores()
        // A clean store with one preinstalled row plus the add-on's catalogs.
        seed("netflix")
        installAddon()
        AppHarness.launch().use {
            waitText("Popular Movies")
            press(android.view.KeyEvent.KEYCODE_DPAD_DOWN)
            // Focus near the row's end asks for the next page; the last loaded card waits for it
            // (it comes over the network while the D-pad moves on the looper's clock).
            press(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, 9)
            // Waiting here before the last press gives the requested page time to arrive, so that
            // press can move focus onto the 11th movie.
            waitText("The Quiet Summit")
            press(android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
            // The 11th movie by popularity, focused: the hero shows its overview.
            waitText("Four seasons with the keepers", substring = true)
        }
    }

    @Test
    fun continueWatchingFromThisDeviceAndTraktWithWatchedBadges() {
        val trakt = TraktFixture()
        seed("trending_movies")
        runBlocking {
            // Paused on this device; Trakt's newest entry is a paused episode of Hollow Creek.
            trakt.trakt.saveLocalContinueWatching(MediaType.MOVIE, 910006, "Copper Fox", null, null, null, null, null, 30, 1800, 6000)
            // Linked after the local save, so both sources feed the row; Trakt's entry is expected
            // after this device's.
            trakt.linkTrakt()
        }
        AppHarness.launch().use { scenario ->
            waitText("Continue Watching")
            waitText("Hollow Creek")
            AppHarness.screenshot(scenario.activity(), "home-continue-watching")
            // Trakt's watched movies carry the badge in the other rows.
            press(android.view.KeyEvent.KEYCODE_DPAD_DOWN)
            // A watched card carries both its title and "Watched" as content descriptions on the
            // same node.
            compose.waitFor("the watched badge") {
                compose.onAllNodes(hasContentDescription("Orbit of Glass") and hasContentDescription("Watched")).fetchSemanticsNodes().isNotEmpty()
            }
            press(android.view.KeyEvent.KEYCODE_DPAD_UP)
            // Back on the continue-watching row, the first card is the locally paused movie, and
            // OK opens its details.
            press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            waitDetails("A young fox made of spare clock parts")
        }
        // Trakt's entry comes after this device's and opens its episode.
        AppHarness.launch().use {
            waitText("Hollow Creek")
            // One step right from the first card reaches Trakt's entry, which opens on season 1,
            // episode 3.
            press(android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
            press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            waitText("Continue S1E3", substring = true)
        }
    }

    @Test
    fun iptvVodRowFromTheXtreamPanelOpensDetailsWithItsStream() {
        // The IPTV setting is one space-separated string of base address, username and password,
        // matching the /demo/demo-pass/ path in the panel's stream URLs.
        seed("iptv_vod") { it[p1("iptv_m3u_url")] = "$base demo demo-pass" }
        AppHarness.launch().use { scenario ->
            waitText("IPTV VOD")
            // The panel's movies TMDB knows, newest added first (the card, in view).
            compose.waitFor("the newest movie's card") {
                // Matches by substring because a card's description may carry more than the bare
                // title.
                compose.onAllNodes(hasContentDescription("Night Shift at Kestrel Station", substring = true)).fetchSemanticsNodes().isNotEmpty()
            }
            AppHarness.screenshot(scenario.activity(), "home-iptv-vod")
            press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            waitDetails("A new night attendant at a remote rail station")
        }
    }

    @Test
    fun heroFollowsFocusAndPhonesHaveACarousel() {
        seed("trending_movies")
        AppHarness.launch().use { scenario ->
            waitText("A salvage diver who can call lightning", substring = true)
            press(android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
            waitText("Edda leaves the lighthouse", substring = true)
            // The logo is drawn with the title as its description, next to the card's own image.
            compose.waitFor("hero logo") { compose.onAllNodes(hasContentDescription("The Lantern Keeper: Ember Road")).fetchSemanticsNodes().size >= 2 }
            AppHarness.screenshot(scenario.activity(), "home-tv-hero")
        }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            waitText("A salvage diver who can call lightning", substring = true)
            AppHarness.screenshot(scenario.activity(), "home-phone")
            // Phones get a swipeable hero carousel; swiping left on the first hero brings up the
            // second title, which is then tapped.
            compose.onAllNodes(hasText("A salvage diver who can call lightning", substring = true)).onFirst().performTouchInput { swipeLeft() }
            waitText("Edda leaves the lighthouse", substring = true)
            compose.onAllNodes(hasText("Edda leaves the lighthouse", substring = true)).onFirst().performClick()
            waitDetails("Edda leaves the lighthouse")
        }
    }

    @Test
    fun favouriteChannelWithNowNextOpensLiveTvOnIt() {
        // Favourites are stored as iptvChannelId values computed from a channel's stream URL, so
        // the id is built from the same URL the panel lists.
        val weather = iptvChannelId("$base/live/demo/demo-pass/1003.ts")
        seed("favorite_tv", "trending_movies") {
            it[p1("iptv_m3u_url")] = "$base demo demo-pass"
            it[p1("iptv_favorite_channels")] = Gson().toJson(listOf(weather))
        }
        AppHarness.launch().use { scenario ->
            waitText("Favorite TV")
            // The focused channel is the hero: what runs now and next on it.
            val weatherShows = listOf("Weather Now", "Travel Forecast", "Weekend Outlook")
            // Any two of the three programme names is enough to show now and next, whichever pair
            // is current on the server's clock.
            compose.waitFor("now/next") { weatherShows.count { compose.shows(it, substring = true) } >= 2 }
            AppHarness.screenshot(scenario.activity(), "home-favourite-tv")
            press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            // Live TV opens full screen on that channel.
            compose.waitFor("live TV") { compose.shows("Metro Weather") && !compose.shows("Favorite TV") }
        }
    }

    @Test
    fun nativeAdRowUnlessAdsAreBlocked() {
        seed("trending_movies", "trending_tv", "netflix")
        AppHarness.launch().use { scenario ->
            waitText("Trending Movies")
            press(android.view.KeyEvent.KEYCODE_DPAD_DOWN, 2)
            // Two downs bring the ad row into view; its "Sponsored" text is read from Android
            // views.
            compose.waitFor("the ad row") { textViews(scenario.activity().window.decorView).any { it.startsWith("Sponsored") } }
            AppHarness.screenshot(scenario.activity(), "home-ads")
        }
        // Same launch and moves with ADS_BLOCKED_KEY set: the next row still arrives, but no
        // Sponsored text may appear.
        AppHarness.seedSettings { it[ADS_BLOCKED_KEY] = true }
        AppHarness.launch().use { scenario ->
            waitText("Trending Movies")
            press(android.view.KeyEvent.KEYCODE_DPAD_DOWN, 2)
            waitText("Netflix")
            assertTrue(textViews(scenario.activity().window.decorView).none { it.startsWith("Sponsored") })
        }
    }

    @Test
    fun ratePromptAfterFiveOpensLaterAndRateNowAreRemembered() {
        // The open count starts at three: the first launch below must not ask, and the second must
        // ask.
        seed("trending_movies") { it[HomeViewModel.RATE_PROMPT_OPEN_COUNT_KEY] = 3 }
        val question = "How would you rate us?"
        AppHarness.launch().use {
            waitText("Trending Movies")
            assertFalse(compose.shows(question, substring = true))
        }
        AppHarness.launch().use {
            waitText(question, substring = true)
            compose.onAllNodes(hasText("Later")).onFirst().performClick()
            compose.waitFor("the prompt to close") { !compose.shows(question, substring = true) }
            // Later stores a last-shown time, which keeps the prompt away on the following launch.
            compose.waitFor("the snooze") { stored(HomeViewModel.RATE_PROMPT_LAST_SHOWN_KEY) != null }
        }
        AppHarness.launch().use {
            waitText("Trending Movies")
            assertFalse(compose.shows(question, substring = true))
        }
        // A week later it asks again; "Rate" opens the store listing and ends the questions.
        AppHarness.seedSettings { it[HomeViewModel.RATE_PROMPT_LAST_SHOWN_KEY] = System.currentTimeMillis() - 8L * 86_400_000 }
        // With the last-shown time set eight days back (8 × 86,400,000 ms), more than a week ago,
        // the prompt must return.
        AppHarness.launch().use {
            waitText(question, substring = true)
            compose.onAllNodes(hasText("Rate on Play Store")).onFirst().performClick()
            // Rate must set the dismissed flag and start an activity on the app's market details
            // URI.
            compose.waitFor("the store listing") { stored(HomeViewModel.RATE_PROMPT_DISMISSED_KEY) == true }
            val intent: Intent? = shadowOf(AppHarness.context as android.app.Application).nextStartedActivity
            assertNotNull(intent)
            assertEquals("market://details?id=com.solnovex.iptv", intent!!.dataString)
        }
    }

    @Test
    fun snapshotRowsFirstThenACardOpensItsDetails() {
        seed("trending_movies")
        val stored = MediaItem(id = 910004, title = "Paper Harbor", mediaType = MediaType.MOVIE, overview = "From the stored snapshot")
        // Stores a cached row under the trending_movies id but with a different title, so seeing
        // that title proves the snapshot was drawn.
        HomeSnapshotStore.write(AppHarness.context, listOf(Category("trending_movies", "Stored Row", listOf(stored))))
        // TMDB answers late, so the stored rows show before the live ones replace them.
        fun tmdbDelay(ms: Long) = java.net.URL("${AppHarness.serverUrl}/_standin/delay?tmdbMs=$ms").readText()
        // Delays TMDB answers by 3 seconds so the snapshot stays up long enough to be seen; the
        // finally block resets the delay even if the wait fails, so later tests are unaffected.
        tmdbDelay(3_000)
        AppHarness.launch().use {
            try {
                waitText("Stored Row")
            } finally {
                tmdbDelay(0)
            }
            // The live row then replaces the stored one under its real title, and its first card
            // opens the details page.
            waitText("Trending Movies")
            press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            waitDetails("A salvage diver who can call lightning")
        }
    }
}
