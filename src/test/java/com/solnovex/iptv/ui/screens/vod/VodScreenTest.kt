/*
 * Runs the Movies and Series screens end to end under Robolectric against the server at
 * AppHarness.serverUrl. Each test writes profile p1's settings with seed and sometimes a cache
 * file or repository state, then launches on TV or phone. It moves by D-pad keys or clicks and
 * waits for text in the semantics tree. The All chip's title count is the main measure of what
 * filters, hidden content and paging let through. Some tests read the settings DataStore back
 * after the scenario closes. The helpers idle 250 ms after each key or click before the next step.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performKeyPress
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.model.StalkerVodLink
import com.solnovex.iptv.data.repository.AuthRepository
import com.solnovex.iptv.data.repository.IptvRepository
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.data.repository.ProfileRepository
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Provider
import okhttp3.OkHttpClient
import com.solnovex.iptv.data.repository.HIDDEN_CONTENT_KEY
import com.solnovex.iptv.data.repository.HIDDEN_PIN_KEY
import com.solnovex.iptv.data.repository.HiddenContent
import com.solnovex.iptv.data.repository.HiddenEntry
import com.solnovex.iptv.data.repository.HiddenKind
import com.solnovex.iptv.data.repository.HiddenPin
import com.solnovex.iptv.data.repository.HiddenScope
import com.solnovex.iptv.data.repository.VodMediaType
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.ui.hidden.typePin
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.settingsDataStore
import java.io.File
import java.security.MessageDigest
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

/** The Movies and Series screens, from the app's start against the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VodScreenTest {
    /**
     * An empty compose rule sets no content, so the finders search the activity that
     * AppHarness.launch starts.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val base get() = AppHarness.serverUrl
    /**
     * Labels are matched through EnglishStrings rather than literal copies, so they follow its
     * texts.
     */
    private val s = EnglishStrings

    /**
     * Every test starts from empty stores, and seed adds what each one needs.
     */
    @Before
    fun setUp() = AppHarness.resetStores()

    /** Onboarding done, profile p1 straight away with [source] as its IPTV source; home shows one row. */
    private fun seed(source: String?, more: (MutablePreferences) -> Unit = {}) {
        AppHarness.seedFinishedSetup {
            // The hidden catalogs are stored as a JSON list of ids under p1's key.
            it[stringPreferencesKey("profile_p1_hidden_preinstalled_catalogs")] = Gson().toJson(listOf("favorite_tv", "trending_tv", "iptv_vod"))
            // A null [source] leaves the m3u key unwritten, which is what the no-source cases
            // need.
            source?.let { url -> it[stringPreferencesKey("profile_p1_iptv_m3u_url")] = url }
            more(it)
        }
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
    }

    /**
     * Unlike SettingsTestBase's waitText, this one never scrolls, so [text] must already be
     * composed.
     */
    private fun waitText(text: String, substring: Boolean = false) = compose.waitFor(text) { compose.shows(text, substring) }

    /**
     * Sends one event of the given action to the first root node. press sends downs only, while ok
     * sends a down and then an up.
     */
    private fun key(action: Int, code: Int) =
        compose.onAllNodes(isRoot()).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(action, code)))

    private fun press(code: Int, times: Int = 1) = repeat(times) {
        key(android.view.KeyEvent.ACTION_DOWN, code)
        compose.idle(250)
    }

    /** OK on a title: down, then up (a clickable takes OK on its release). */
    private fun ok() {
        key(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        key(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        compose.idle(250)
    }

    private fun click(text: String) {
        waitText(text)
        // Scrolled to first: the drawer's lower entries start below its fold.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().apply { runCatching { performScrollTo() } }.performClick()
        compose.idle(250)
    }

    /** From home, up to the TV top bar and across to [tab], then OK. */
    private fun openTab(tab: SidebarItem) {
        waitText("Trending Movies")
        press(android.view.KeyEvent.KEYCODE_DPAD_UP)
        // The number of Right presses is the gap between the ordinals of [tab] and HOME in
        // SidebarItem.
        press(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, tab.ordinal - SidebarItem.HOME.ordinal)
        press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** The "All" chip with the number of titles shown. */
    private fun allChip(count: Int) = "${s.libraryTypeAll}  $count"

    @Test
    fun moviesAndSeriesShowThePanelsTitlesWithTmdbDataAndAHeroThatFollowsFocus() {
        // The source string holds the server URL, then user demo and password demo-pass.
        seed("$base demo demo-pass")
        AppHarness.launch().use { scenario ->
            openTab(SidebarItem.MOVIES)
            // The panel's categories (first genre) and titles with year and rating; TMDB's data for
            // the titles in view fills the hero (overview, logo) of the focused one.
            waitText("Drama")
            // A category chip carries its title count after two spaces; Science Fiction holds one
            // title here.
            waitText("Science Fiction  1")
            // The year is matched as a substring, since the rating follows the separator.
            waitText("2023  ·  ", substring = true)
            waitText("A reclusive lighthouse keeper", substring = true)
            // Waits for at least two nodes described by the title, the poster and the hero's logo.
            compose.waitFor("hero logo") { compose.onAllNodes(hasContentDescription("The Lantern Keeper")).fetchSemanticsNodes().size >= 2 }
            AppHarness.screenshot(scenario.activity(), "vod-movies-tv")
            // Right moves focus to the next title, and the hero's overview follows it.
            press(android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
            waitText("Edda leaves the lighthouse", substring = true)
            // OK opens the focused title's details (with its panel stream).
            ok()
            waitText("Add to Watchlist")
            // Back closes the details, and All 11 shows the movie list is back.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitText(allChip(11))
            // Series: Back takes the keys to the top bar, its entry left of Movies.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.idle(250)
            press(android.view.KeyEvent.KEYCODE_DPAD_LEFT)
            press(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            // The Series list holds eight titles.
            waitText(allChip(8))
            waitText("A radio operator at an Arctic research base", substring = true)
            AppHarness.screenshot(scenario.activity(), "vod-series-tv")
        }
    }

    @Test
    fun morePagesComeDownTheRowsAndRefreshReadsThePanelAgain() {
        // The panel's list as read a while ago (its disk cache): one title of the three languages' 33.
        val hash = MessageDigest.getInstance("SHA-256").digest("$base|multi".toByteArray()).joinToString("") { "%02x".format(it) }
        // savedAtMs is set to now, and with its single item the screen first shows All 1.
        File(AppHarness.context.cacheDir, "xtream/$hash-vod.json").apply { parentFile?.mkdirs() }.writeText(
            """{"savedAtMs":${System.currentTimeMillis()},"items":[{"stream_id":2001,"name":"EN - The Lantern Keeper (2023)","category_id":"18","tmdb":"910001"}]}""",
        )
        // The seed comes after the cache file and before launch, so the first start finds both.
        seed("$base multi multi-pass")
        AppHarness.launch().use { scenario ->
            openTab(SidebarItem.MOVIES)
            waitText(allChip(1))
            click(s.libraryFilters)
            click(s.libraryRefresh)
            // The first page of 20, then the rest as the focus goes down past the loaded rows.
            waitText(allChip(20))
            // Each poll presses Down once and idles 250 ms, then looks for All 33. Focus keeps
            // going down until the later pages are loaded.
            compose.waitFor("the next page") {
                press(android.view.KeyEvent.KEYCODE_DPAD_DOWN)
                compose.shows(allChip(33))
            }
            AppHarness.screenshot(scenario.activity(), "vod-movies-paged")
        }
    }

    @Test
    fun browseSettingsFromTheDrawerAndEditorAreKeptPerProfileAndType() {
        seed("$base demo demo-pass")
        // The phone layout reaches Movies by clicking its entry, with no top bar keys.
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            click(s.vodMovies)
            waitText(allChip(11))
            // The drawer: the 2020s only (two of the eleven are older).
            click(s.libraryFilters)
            click("2020s")
            click(s.close + " \u00D7")
            // The 2020s filter leaves 9 of 11 titles.
            waitText(allChip(9))
            // The shell's edit button opens the editor: grid layout, Drama hidden.
            compose.onAllNodes(SemanticsMatcher("edit button") { it.config.getOrNull(SemanticsActions.OnClick)?.label == s.vodBrowseEdit }).onFirst().performClick()
            // Clicking the layout row cycles it from carousel to grid.
            click("‹ ${s.vodLayoutCarousel} ›")
            waitText("‹ ${s.vodLayoutGrid} ›")
            // Drama's box goes from checked to unchecked, hiding its 2 titles, so 9 becomes 7.
            click("☑ Drama (2)")
            waitText("☐ Drama (2)")
            click(s.done)
            waitText(allChip(7))
            AppHarness.screenshot(scenario.activity(), "vod-movies-grid-phone")
            // Series keep their own settings.
            click(s.vodSeries)
            // Series show all 8 titles, untouched by the movie settings.
            waitText(allChip(8))
        }
        // The DataStore is read after the scenario closes. single fails unless exactly one key
        // ends with the movie prefs name.
        val stored = runBlocking { AppHarness.context.settingsDataStore.data.first() }.asMap().entries
            .single { it.key.name.endsWith(VodBrowsePrefs.prefName(VodMediaType.MOVIE)) }
        val config = VodBrowseConfigCodec.decode(stored.value as String)
        assertEquals(VodLayout.GRID to VodYearFilter.Y2020, config.layout to config.yearFilter)
        // The key's name carries p1, so the settings belong to that profile.
        assertTrue(stored.key.name.contains("p1") && config.hiddenCategories == setOf("Drama"))
        // The next start shows them again.
        AppHarness.launch(AppHarness.Device.PHONE).use {
            click(s.vodMovies)
            waitText(allChip(7))
            assertFalse(compose.shows("Drama  2"))
        }
    }

    @Test
    fun hiddenTitlesAndCategoriesStayOutAndTheHiddenListAsksForThePin() {
        val hidden = HiddenContent(
            listOf(
                HiddenEntry(HiddenScope.MOVIE, HiddenKind.CATEGORY, "Animation"),
                HiddenEntry(HiddenScope.MOVIE, HiddenKind.ITEM, "Orbit of Glass", tmdbId = 910003),
            ),
        )
        seed("$base demo demo-pass") {
            // Both hidden entries are stored through HiddenContent.encode, and the PIN through
            // HiddenPin.create from 2580.
            it[HIDDEN_CONTENT_KEY] = HiddenContent.encode(hidden)
            it[HIDDEN_PIN_KEY] = HiddenPin.create("2580")
        }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            click(s.vodMovies)
            // 11 titles less Animation's two and Orbit of Glass.
            waitText(allChip(8))
            // Neither the hidden category's chip nor Science Fiction's may show.
            assertFalse(compose.shows("Animation  2") || compose.shows("Science Fiction  1"))
            click(s.libraryFilters)
            click(s.hiddenFilterEntry)
            // Opening the hidden list asks for the PIN set in seed.
            compose.typePin(s.hiddenPinEnterTitle, "2580")
            waitText(s.hiddenContentSubtitle)
            waitText("Orbit of Glass", substring = true)
            AppHarness.screenshot(scenario.activity(), "vod-hidden-list")
        }
    }

    @Test
    fun aStalkerPortalsMoviesOpenWithTheLinkThePortalMakes() {
        seed(null)
        val ctx = AppHarness.context
        // The repository is built directly on the test context; both auth providers throw if they
        // are ever asked for a value.
        val repo = IptvRepository(ctx, OkHttpClient(), ProfileManager(ctx, ProfileRepository(ctx, AuthRepository(ctx, Provider { error("unused") }, Provider { error("unused") }))))
        // The portal is saved before launch, so the app started below finds it.
        runBlocking { repo.saveStalkerConfig("$base/stalker/c/", "00:1A:79:00:00:01") }
        // Listed with its marker; opened, the portal makes a link the player can play.
        val orbit = runBlocking { repo.loadAllVodItems() }.single { it.name == "Orbit of Glass" }
        assertTrue(StalkerVodLink.isMarker(orbit.streamUrl!!))
        // The marker resolves through the portal into a URL that must answer HTTP 200.
        val link = runBlocking { repo.resolveStalkerVod(orbit.streamUrl!!) }
        assertEquals(200, (URL(link).openConnection() as HttpURLConnection).responseCode)
        AppHarness.launch(AppHarness.Device.PHONE).use {
            click(s.vodMovies)
            waitText(allChip(11))
            // Waits for a clickable node with the title, not just its text.
            compose.waitFor("Orbit of Glass") { compose.onAllNodes(hasText("Orbit of Glass") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasText("Orbit of Glass") and hasClickAction()).onFirst().performClick()
            waitText("The crew of a failing orbital", substring = true)
            waitText("Add to Watchlist")
        }
    }

    @Test
    fun noSourceOrAnEmptyListSaySo() {
        // With no source at all, Series must say that IPTV is not configured.
        seed(null)
        AppHarness.launch(AppHarness.Device.PHONE).use {
            click(s.vodSeries)
            waitText(s.iptvNotConfigured)
        }
        // A panel that lists nothing (a disabled account answers with empty lists).
        AppHarness.resetStores()
        // The disabled account answers with empty lists, so Movies must say it is empty.
        seed("$base disabled disabled-pass")
        AppHarness.launch(AppHarness.Device.PHONE).use {
            click(s.vodMovies)
            waitText(s.vodEmpty)
        }
    }
}
