package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.waitFor
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.TraktFixture
import com.solnovex.iptv.data.repository.streamDataStore
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.openFromPhoneWatchlist
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.util.ADS_BLOCKED_KEY
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** The details page, opened from home cards, the IPTV VOD row or the watchlist. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val base get() = AppHarness.serverUrl
    private val homeRows = listOf(
        "favorite_tv", "trending_movies", "trending_tv", "netflix", "prime_video", "disney_plus", "hbo_max",
        "apple_tv", "hulu", "paramount_plus", "peacock", "trending_anime", "iptv_vod",
    )

    @Before
    fun setUp() {
        AppHarness.resetStores()
        ShadowLog.clear()
    }

    /** Onboarding done, profile p1 opened straight away; home shows only the [shown] rows. */
    private fun seed(vararg shown: String, more: (MutablePreferences) -> Unit = {}) {
        AppHarness.seedFinishedSetup {
            it[ADS_BLOCKED_KEY] = true
            it[p1("hidden_preinstalled_catalogs")] = Gson().toJson(homeRows - shown.toSet())
            more(it)
        }
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
    }

    private fun p1(name: String) = stringPreferencesKey("profile_p1_$name")
    private fun p1Flag(name: String) = booleanPreferencesKey("profile_p1_$name")

    /** The stand-in's add-on, installed: its streams come to the page. */
    private fun installAddon() = runBlocking {
        val addon = Addon("org.standin.catalog", "Stand-in Catalog", "1.0.0", url = "$base/addon", resources = listOf("catalog", "stream"))
        AppHarness.context.streamDataStore.edit { it[p1("addons")] = Gson().toJson(listOf(addon)) }
    }

    private fun waitText(text: String, substring: Boolean = false) = compose.waitFor(text) { compose.shows(text, substring) }

    private fun press(code: Int, times: Int = 1) = repeat(times) {
        compose.onAllNodes(isRoot()).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code)))
        compose.idle(250)
    }

    private fun click(text: String) {
        waitText(text)
        compose.onAllNodes(hasText(text)).onFirst().performClick()
        compose.idle(250)
    }

    /** The players in the window (the player route's and a trailer's). */
    private fun players(scenario: androidx.test.core.app.ActivityScenario<*>): List<Player> {
        fun find(view: View): List<PlayerView> = listOfNotNull(view as? PlayerView) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it)) } } ?: emptyList())
        var players: List<Player> = emptyList()
        scenario.onActivity { players = find(it.window.decorView).mapNotNull { v -> v.player } }
        return players
    }

    /** Local watched episodes of profile p1 (the store used while Trakt is not linked). */
    private fun localWatchedEpisodes(): String =
        runBlocking { AppHarness.context.settingsDataStore.data.first()[p1("local_watched_episodes_v1")].orEmpty() }

    private fun watchlist(): String =
        runBlocking { AppHarness.context.settingsDataStore.data.first()[stringPreferencesKey("local_watchlist_v1")].orEmpty() }

    /** The trailer's player in the window, if one is shown. */
    private fun trailerPlayer(scenario: androidx.test.core.app.ActivityScenario<*>): Player? {
        fun find(view: View): PlayerView? = view as? PlayerView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var player: Player? = null
        scenario.onActivity { player = find(it.window.decorView)?.player }
        return player
    }

    private fun youTubePlayerShown(scenario: androidx.test.core.app.ActivityScenario<*>): Boolean {
        fun find(view: View): Boolean = view is YouTubePlayerView || (view as? ViewGroup)?.let { g -> (0 until g.childCount).any { find(g.getChildAt(it)) } } == true
        var shown = false
        scenario.onActivity { shown = find(it.window.decorView) }
        return shown
    }

    private val lanternKeeper =
        """{"p1":[{"tmdbId":910001,"mediaType":"MOVIE","title":"The Lantern Keeper","addedAt":1}]}"""

    @Test
    fun movieFactsGuideServicesAndWatchlist() {
        seed { it[stringPreferencesKey("local_watchlist_v1")] = lanternKeeper }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            compose.openFromPhoneWatchlist("The Lantern Keeper")
            waitText("A reclusive lighthouse keeper", substring = true)
            listOf("2023", "1h 44m", "TMDB 7.4", "Netflix").forEach { waitText(it) }
            // Most votes per category; a category whose most voted level is "none" gives no warning.
            waitText("Frightening: Moderate  ·  Violence: Mild")
            assertFalse(compose.shows("Budget", substring = true))
            AppHarness.screenshot(scenario.activity(), "details-movie-phone")
            click("Remove from Watchlist")
            waitText("Add to Watchlist")
            compose.waitFor("the title to leave the stored watchlist") { "910001" !in watchlist() }
            click("Add to Watchlist")
            compose.waitFor("the title back in the stored watchlist") { "910001" in watchlist() }
        }
        // The budget shows when the profile's setting asks for it.
        AppHarness.seedSettings { it[p1Flag("show_budget")] = true }
        AppHarness.launch(AppHarness.Device.PHONE).use {
            compose.openFromPhoneWatchlist("The Lantern Keeper")
            waitText("Budget $18,000,000")
        }
    }

    @Test
    fun seriesSeasonsEpisodesAndWatchedMarks() {
        val trakt = TraktFixture()
        seed("netflix")
        AppHarness.launch().use { scenario ->
            waitText("Netflix")
            press(KEYCODE_DPAD_CENTER)
            waitText("Static")
            waitText("0/6")
            waitText("0/4")
            waitText("Start S1E1")
            assertFalse(compose.shows("Season 0"))
            AppHarness.screenshot(scenario.activity(), "details-series")
            // Season 2's episodes.
            press(KEYCODE_DPAD_DOWN)
            press(KEYCODE_DPAD_RIGHT)
            press(KEYCODE_DPAD_CENTER)
            waitText("Return Signal")
            // Season 1's second episode becomes the play target; marked watched (locally: no Trakt),
            // the season's count follows; unmarked, it goes back.
            press(KEYCODE_DPAD_LEFT)
            press(KEYCODE_DPAD_CENTER)
            waitText("Call Sign")
            press(KEYCODE_DPAD_DOWN)
            press(KEYCODE_DPAD_RIGHT)
            press(KEYCODE_DPAD_CENTER)
            waitText("Mark as Watched")
            press(KEYCODE_DPAD_RIGHT, 4)
            press(KEYCODE_DPAD_CENTER)
            waitText("1/6")
            assertTrue("show_tmdb:920001:1:2" in localWatchedEpisodes())
            waitText("Mark as Unwatched")
            press(KEYCODE_DPAD_CENTER)
            waitText("0/6")
            assertFalse("show_tmdb:920001:1:2" in localWatchedEpisodes())
        }
        // Specials come with the profile's setting.
        AppHarness.seedSettings { it[p1Flag("include_specials")] = true }
        AppHarness.launch().use {
            waitText("Netflix")
            press(KEYCODE_DPAD_CENTER)
            waitText("Season 0")
            waitText("0/1")
        }
        // A continue-watching card opens the series at its season and episode.
        runBlocking { trakt.trakt.saveLocalContinueWatching(MediaType.TV, 920001, "Northern Signal", null, null, 2, 1, null, 10, 300, 2880) }
        AppHarness.launch().use {
            waitText("Continue Watching")
            press(KEYCODE_DPAD_CENTER)
            waitText("Return Signal")
            waitText("Continue S2E1 at 5:00")
        }
    }

    @Test
    fun playNamesTheTargetOpensThePlayerAndRefreshesOnReturn() {
        val trakt = TraktFixture()
        seed("trending_movies", "netflix")
        installAddon()
        runBlocking { trakt.trakt.saveLocalContinueWatching(MediaType.MOVIE, 910006, "Copper Fox", null, null, null, null, null, 30, 1800, 6000) }
        AppHarness.launch().use { scenario ->
            waitText("Continue Watching")
            press(KEYCODE_DPAD_CENTER)
            waitText("Continue at 30:00")
            // Once the streams are in (the selector lists them), Play opens the player at the saved
            // position with the best stream.
            press(KEYCODE_DPAD_RIGHT)
            press(KEYCODE_DPAD_CENTER)
            waitText("sample.mp4", substring = true)
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.idle(250)
            press(KEYCODE_DPAD_LEFT)
            java.net.URL("$base/_standin/media?down=true").readText()
            press(KEYCODE_DPAD_CENTER)
            // The player opens the best stream (its playback is PlayerScreenTest's; here the media
            // are down, so it keeps no progress of its own).
            waitText("Playback Error")
            assertTrue(players(scenario).any { it.currentMediaItem?.localConfiguration?.uri.toString() == "$base/media/sample.mp4" })
            java.net.URL("$base/_standin/media?down=false").readText()
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitText("Continue at 30:00")
            // Back from the player (the page resumes) with more watched: the target follows.
            runBlocking { trakt.trakt.saveLocalContinueWatching(MediaType.MOVIE, 910006, "Copper Fox", null, null, null, null, null, 50, 3000, 6000) }
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            waitText("Continue at 50:00")
        }
        // Linked to Trakt: a series goes on after the last episode Trakt has as watched.
        runBlocking { trakt.linkTrakt() }
        AppHarness.launch().use {
            waitText("Hollow Creek")
            press(KEYCODE_DPAD_DOWN, 2)
            waitText("Netflix")
            press(KEYCODE_DPAD_CENTER)
            waitText("Continue S1E4")
            waitText("3/6")
            press(KEYCODE_DPAD_CENTER)
            // The player opens S1E4 (its title names the episode).
            waitText(" S1E4", substring = true)
        }
    }

    @Test
    fun streamsOfTheAddonAndTheIptvVodAreSortedFilteredAndPlayed() {
        seed("iptv_vod") { it[p1("iptv_m3u_url")] = "$base demo demo-pass" }
        installAddon()
        AppHarness.launch().use { scenario ->
            waitText("IPTV VOD")
            // The row fills in steps: the key opens the card in focus, so the newest movie must hold it
            // (its title then shows twice, in the header above the row and under the card).
            compose.waitFor("the newest movie in focus") {
                compose.onAllNodes(hasText("Night Shift at Kestrel Station (2026)")).fetchSemanticsNodes().size >= 2
            }
            press(KEYCODE_DPAD_CENTER)
            waitText("A new night attendant", substring = true)
            press(KEYCODE_DPAD_RIGHT)
            press(KEYCODE_DPAD_CENTER)
            // All sources: the add-on's two streams (the biggest first) and the panel's VOD stream.
            waitText("Stand-in Catalog")
            waitText("IPTV")
            waitText("sample.mp4", substring = true)
            compose.waitFor("the VOD stream") { compose.onAllNodes(hasText("IPTV", substring = true)).fetchSemanticsNodes().size >= 2 }
            AppHarness.screenshot(scenario.activity(), "details-stream-selector")
            // Filter by source: the IPTV tab keeps only the VOD stream, which plays.
            press(KEYCODE_DPAD_LEFT)
            press(KEYCODE_DPAD_DOWN, 2)
            compose.waitFor("the add-on's streams to leave the list") { !compose.shows("sample.mp4", substring = true) }
            press(KEYCODE_DPAD_RIGHT)
            press(KEYCODE_DPAD_CENTER)
            compose.waitFor("the player on the VOD stream") {
                players(scenario).any { it.currentMediaItem?.localConfiguration?.uri.toString().startsWith("$base/movie/demo/demo-pass/") }
            }
        }
    }

    @Test
    fun castMemberOpensTheirKnownForTitles() {
        seed("trending_movies")
        AppHarness.launch().use { scenario ->
            waitText("Trending Movies")
            press(KEYCODE_DPAD_CENTER)
            waitText("A salvage diver who can call lightning", substring = true)
            waitText("Priya Castell")
            press(KEYCODE_DPAD_DOWN)
            press(KEYCODE_DPAD_CENTER)
            waitText("Known For")
            waitText("as Nia Calloway")
            compose.waitFor("her titles") { compose.onAllNodes(hasContentDescription("Orbit of Glass")).fetchSemanticsNodes().isNotEmpty() }
            AppHarness.screenshot(scenario.activity(), "details-person")
            press(KEYCODE_DPAD_RIGHT)
            press(KEYCODE_DPAD_CENTER)
            waitText("The crew of a failing orbital greenhouse", substring = true)
            assertFalse(compose.shows("Known For"))
        }
    }

    @Test
    fun collectionSimilarReviewsAndTheTrailer() {
        seed("trending_movies")
        AppHarness.launch().use { scenario ->
            waitText("Trending Movies")
            press(KEYCODE_DPAD_RIGHT)
            press(KEYCODE_DPAD_CENTER)
            waitText("Edda leaves the lighthouse", substring = true)
            waitText("The Lantern Keeper Collection")
            // The collection's first film.
            press(KEYCODE_DPAD_DOWN, 2)
            press(KEYCODE_DPAD_CENTER)
            waitText("A reclusive lighthouse keeper", substring = true)
            // Auto-play is on: the trailer (the stand-in's clip, through the YouTube page) plays while
            // the buttons have focus, and stops when focus leaves them.
            compose.waitFor("the trailer") {
                trailerPlayer(scenario)?.currentMediaItem?.localConfiguration?.uri?.toString() == "$base/media/sample.mp4"
            }
            AppHarness.screenshot(scenario.activity(), "details-trailer")
            press(KEYCODE_DPAD_DOWN)
            compose.waitFor("the trailer to stop") { trailerPlayer(scenario) == null }
            // The Trailer button opens it full screen in YouTube's player; OK plays and pauses, Back closes.
            press(KEYCODE_DPAD_UP)
            press(KEYCODE_DPAD_RIGHT, 2)
            press(KEYCODE_DPAD_CENTER)
            compose.waitFor("the YouTube player") { youTubePlayerShown(scenario) }
            press(KEYCODE_DPAD_CENTER)
            waitText("Playing")
            press(KEYCODE_DPAD_CENTER)
            waitText("Paused")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitFor("the overlay to close") { !youTubePlayerShown(scenario) }
            press(KEYCODE_DPAD_DOWN)
            // A review opens whole.
            press(KEYCODE_DPAD_DOWN, 3)
            waitText("Marta K.")
            press(KEYCODE_DPAD_CENTER)
            waitText("A slow, luminous mystery. The letters carry the film and the coast does the rest.")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.idle(250)
            // More like this: the first similar title.
            press(KEYCODE_DPAD_UP)
            press(KEYCODE_DPAD_CENTER)
            waitText("Edda leaves the lighthouse", substring = true)
        }
    }

    @Test
    fun aTitleTheServiceDoesNotKnowSaysSoAndBackWorks() {
        seed { it[stringPreferencesKey("local_watchlist_v1")] = """{"p1":[{"tmdbId":550,"mediaType":"MOVIE","title":"Night Shift","addedAt":1}]}""" }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            compose.openFromPhoneWatchlist("Night Shift")
            waitText("Unable to load content")
            AppHarness.screenshot(scenario.activity(), "details-unknown")
            click("Back")
            compose.waitFor("the watchlist again") { !compose.shows("Unable to load content") && compose.shows("Night Shift") }
        }
    }
}
