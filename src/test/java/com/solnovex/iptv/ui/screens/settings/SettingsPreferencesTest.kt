/*
 * Drives the app from launch through AppHarness to check that each settings row writes the
 * expected DataStore value and that later launches act on it. Each test opens a category with
 * openSettings, clicks rows with the overridden click or picks dialog entries with choose, then
 * polls storage with waitStored. Fresh launches then check the effects: the trailer player's
 * volume, the home card shape, the scroll motion, the Turkish strings, or the requests the local
 * server reports. Settings that should shape home, such as blocked ads and hidden catalogs, are
 * seeded before the launch they affect.
 */
package com.solnovex.iptv.ui.screens.settings

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.util.ADS_BLOCKED_KEY
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import com.solnovex.iptv.ui.skin.accentColorNames
import com.solnovex.iptv.util.ACCENT_COLOR_KEY
import com.solnovex.iptv.util.APP_LANGUAGE_KEY
import com.solnovex.iptv.util.DEVICE_MODE_OVERRIDE_KEY
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.OLED_BLACK_KEY
import com.solnovex.iptv.util.TurkishStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The playback, subtitle, details, appearance, language and network settings, from the app's start. */
class SettingsPreferencesTest : SettingsTestBase() {
    /**
     * Runs before every test, so even the first launch starts with ADS_BLOCKED_KEY set to true.
     */
    @Before
    fun blockAds() = AppHarness.seedSettings { it[ADS_BLOCKED_KEY] = true }

    /** Clicks the first clickable node showing [text] (a rail category before its group's header). */
    override fun click(text: String, substring: Boolean) {
        // Waits for the text first, so a row that is still composing does not leave onAllNodes
        // empty and make onFirst fail.
        waitText(text, substring)
        // Takes the first match, so a rail category wins over a group header with the same words;
        // performScrollTo throws when there is no scrollable parent, so runCatching lets the click
        // go ahead anyway.
        compose.onAllNodes(hasText(text, substring) and hasClickAction()).onFirst().apply { runCatching { performScrollTo() } }.performClick()
        // Idles after every click so the write and recomposition it starts can settle before the
        // next lookup.
        compose.idle(200)
    }

    /** Picks [text] in the open choice dialog (the last node showing it; a row may show the same word). */
    private fun choose(text: String) = super.click(text, false)

    /**
     * Polls until the stored value equals value; the description joins the key name and the value,
     * e.g. "trailer_delay = 5".
     */
    private fun <T> waitStored(key: Preferences.Key<T>, value: T) = compose.waitFor("${key.name} = $value") { stored(key) == value }
    /**
     * Builds the names of profile p1's boolean keys, e.g. p1Flag("show_budget") gives
     * profile_p1_show_budget.
     */
    private fun p1Flag(name: String) = booleanPreferencesKey("profile_p1_$name")

    /** Starts the app on a phone and opens the settings category [category]. */
    private fun openSettings(category: String, device: AppHarness.Device = AppHarness.Device.PHONE): ActivityScenario<*> {
        // Defaults to the phone layout, where Settings is a tab found by its text; the caller's
        // use block closes the returned scenario.
        val scenario = AppHarness.launch(device)
        click("Settings")
        click(category)
        return scenario
    }

    /**
     * Sets five Playback rows, then launches twice to see the details page: once with the trailer
     * sound on, and once with auto-play and sound off, where no player may appear.
     */
    @Test
    fun detailsAndTrailerRowsAreSaved_detailsFollowsThem() {
        openSettings("Playback").use { scenario ->
            click("Show Budget")
            click("Trailer Sound")
            click("Spoiler Blur")
            click("Include Specials")
            // One click moves Trailer Delay to 5 s, which is stored as the string "5"; waitText
            // confirms the row shows it.
            click("Trailer Delay")
            waitText("5 s")
            AppHarness.screenshot(scenario.activity(), "settings-playback-details")
            // waitStored polls, so DataStore writes that finish after the clicks and the
            // screenshot still pass.
            waitStored(p1Flag("show_budget"), true)
            waitStored(p1Flag("trailer_sound_enabled"), true)
            waitStored(p1Flag("spoiler_blur"), true)
            waitStored(p1Flag("include_specials"), true)
            waitStored(stringPreferencesKey("trailer_delay"), "5")
        }
        // Details (TV): the budget shows, the trailer starts after the delay with its sound.
        AppHarness.seedSettings {
            // Leaves trending_movies off the hidden list, so Trending Movies shows on home, where
            // openLanternKeeper starts.
            it[p1("hidden_preinstalled_catalogs")] = com.google.gson.Gson().toJson(
                listOf("favorite_tv", "trending_tv", "netflix", "prime_video", "disney_plus", "hbo_max", "apple_tv", "hulu",
                    "paramount_plus", "peacock", "trending_anime", "iptv_vod"),
            )
        }
        // Walks by D-pad: RIGHT and CENTER open an item from home, DOWN twice and CENTER open an
        // entry in the collection, and the synopsis text marks the details page.
        fun openLanternKeeper(scenario: ActivityScenario<*>) {
            waitText("Trending Movies")
            key(KEYCODE_DPAD_RIGHT)
            key(KEYCODE_DPAD_CENTER)
            waitText("The Lantern Keeper Collection")
            key(KEYCODE_DPAD_DOWN, 2)
            key(KEYCODE_DPAD_CENTER)
            waitText("A reclusive lighthouse keeper", substring = true)
        }
        AppHarness.launch().use { scenario ->
            openLanternKeeper(scenario)
            waitText("Budget $18,000,000")
            // The player is polled until it exists, because the trailer starts only after the
            // stored delay; a volume of 0.5f is what this test expects with Trailer Sound on.
            compose.waitFor("the trailer") { AppHarness.player(scenario) != null }
            assertEquals(0.5f, AppHarness.player(scenario)!!.volume)
        }
        // Auto-play off and sound off: no trailer plays over the page.
        openSettings("Playback").use {
            // The stored values are shown (read) before the rows are toggled again.
            waitText("5 s")
            // Trailer Auto-Play was not clicked before, so this single click stores false; Trailer
            // Sound flips back from true.
            click("Trailer Auto-Play")
            click("Trailer Sound")
            waitStored(p1Flag("trailer_auto_play"), false)
            waitStored(p1Flag("trailer_sound_enabled"), false)
        }
        AppHarness.launch().use { scenario ->
            openLanternKeeper(scenario)
            waitText("Budget $18,000,000")
            // Idles 8_000 past the page's appearance, which exceeds the stored 5 s delay when
            // counted in milliseconds, then asserts that no player was ever created.
            compose.idle(8_000)
            assertEquals(null, AppHarness.player(scenario))
        }
    }

    /** The phone top bar (its watchlist button): gone in the TV layout. */
    private fun phoneTopBar() = compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher("watchlist button") {
        // Matches nodes whose click action is labelled with the English watchlist string; a
        // non-empty result means the phone top bar is on screen.
        it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick)?.label == EnglishStrings.watchlist
    }).fetchSemanticsNodes().isNotEmpty()

    /**
     * Changes five Interface rows and UI Mode, then checks the immediate layout change and, after
     * a relaunch on a phone, that the TV layout, poster cards and unsmoothed scrolling persist.
     */
    @Test
    fun appearanceRowsAreSaved_theShellChangesAtOnceAndAfterARestart() {
        openSettings("Interface").use { scenario ->
            click("Accent Color")
            // One click on Accent Color stores the first entry of accentColorNames.
            waitStored(ACCENT_COLOR_KEY, accentColorNames.first())
            click("OLED Black Background")
            click("Card Layout")
            waitText("Poster")
            click("Smooth Scrolling")
            click("Clock Format")
            // Clock Format opens a dialog; choosing 12-hour stores "12h".
            choose("12-hour")
            waitStored(OLED_BLACK_KEY, true)
            waitStored(p1("card_layout_mode"), "Poster")
            waitStored(p1Flag("smooth_scrolling"), false)
            waitStored(p1("clock_format"), "12h")
            // Device mode auto -> TV: the phone's top bar gives way to the TV layout at once.
            assertTrue(phoneTopBar())
            click("UI Mode")
            waitStored(DEVICE_MODE_OVERRIDE_KEY, "tv")
            compose.waitFor("the TV layout") { !phoneTopBar() }
            AppHarness.screenshot(scenario.activity(), "settings-interface-tv-mode")
        }
        AppHarness.launch(AppHarness.Device.PHONE).use {
            waitText("Trending Movies")
            // The launch is PHONE, yet the top bar is absent, because the stored "tv" override
            // wins over the device type.
            assertFalse(phoneTopBar())
            // Home's cards follow the card layout: posters, taller than wide.
            val card = androidx.compose.ui.test.hasContentDescription("The Lantern Keeper: Ember Road")
            // A poster card is one whose height exceeds its width.
            compose.waitFor("a poster card") { compose.onAllNodes(card).fetchSemanticsNodes().any { it.size.height > it.size.width } }
            // Smooth scrolling off: the row jumps to the next card in one frame, no glide after it.
            fun rowScroll() = compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsProperties.HorizontalScrollAxisRange))
                .fetchSemanticsNodes().sumOf { it.config[androidx.compose.ui.semantics.SemanticsProperties.HorizontalScrollAxisRange].value().toDouble() }
            // With autoAdvance off, only the explicit idle calls move time, so the two reads
            // compare the scroll after 64 with the scroll after a further 1_000.
            compose.mainClock.autoAdvance = false
            // Sends a DPAD_RIGHT key-down to the root node, which moves focus along a home row.
            compose.onAllNodes(isRoot()).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, KEYCODE_DPAD_RIGHT)))
            compose.idle(64)
            val jumped = rowScroll()
            compose.idle(1_000)
            assertTrue(jumped > 0.0)
            // The second read must match the first within 0.5; any glide after the jump would
            // change the summed scroll value.
            assertEquals(jumped, rowScroll(), 0.5)
        }
    }

    /**
     * Sets Turkish content and app languages, checks that the Turkish labels appear at once, then
     * relaunches and opens a title whose overview comes back in Turkish.
     */
    @Test
    fun appLanguageSwitchesStringsAtOnce_contentLanguageReachesTmdb() {
        openSettings("Language").use { scenario ->
            click("Content Language")
            choose("Turkish")
            waitStored(p1("content_language"), "tr-TR")
            click("App Language")
            choose("Türkçe")
            // Waits on TurkishStrings values rather than literals, so the check follows the string
            // table.
            waitText(TurkishStrings.appLanguage)
            waitText(TurkishStrings.contentLanguage)
            AppHarness.screenshot(scenario.activity(), "settings-language-tr")
        }
        // Read after the scenario closes: the app language is stored as "tr".
        assertEquals("tr", stored(APP_LANGUAGE_KEY))
        // After a restart: Turkish strings, and TMDB's answers in Turkish on the details page.
        AppHarness.seedSettings {
            it[p1("hidden_preinstalled_catalogs")] = com.google.gson.Gson().toJson(listOf("favorite_tv", "trending_tv", "netflix", "prime_video",
                "disney_plus", "hbo_max", "apple_tv", "hulu", "paramount_plus", "peacock", "trending_anime", "iptv_vod"))
        }
        AppHarness.launch().use {
            waitText("Trending Movies")
            waitText(TurkishStrings.home)
            key(KEYCODE_DPAD_RIGHT)
            key(KEYCODE_DPAD_CENTER)
            // This substring of the Turkish overview appears only if the tr-TR content language
            // was sent with the request.
            waitText("Edda, son mektubu", substring = true)
        }
    }

    /** Draws the open dialog (a window of its own, outside the activity's picture) into target/screenshots. */
    private fun dialogShot(name: String) {
        // Uses the latest shown dialog's decor view; the view must already be laid out, because
        // its width and height size the bitmap.
        val view = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        val bitmap = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        // The target/screenshots directory must already exist or the output stream throws; the
        // quality of 100 has no effect on PNG.
        java.io.File("target/screenshots/$name.png").outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Reads the local server's network report as JSON; the tests compare its fields (dnsNames,
     * sentBytes, takenBytes, userAgents) before and after an action.
     */
    private fun standIn(): com.google.gson.JsonObject =
        com.google.gson.JsonParser.parseString(java.net.URL("$base/_standin/network").readText()).asJsonObject

    @Test
    fun dnsAndUserAgentReachTheHttpClient_speedTestMeasuresTheStandIn() {
        openSettings("Network").use { scenario ->
            click("DNS Provider")
            choose("Cloudflare")
            waitStored(p1("dns_provider"), "Cloudflare")
            // The new resolver is probed: the lookup reaches the stand-in's DNS-over-HTTPS.
            compose.waitFor("the DNS-over-HTTPS lookup") { standIn().getAsJsonArray("dnsNames").any { it.asString == "image.tmdb.org" } }
            click("Custom User-Agent")
            compose.waitFor("the input") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            // Replaces the text of the first text field; choose("OK") then confirms the dialog.
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("StandInBrowser/2.0")
            choose("OK")
            waitStored(stringPreferencesKey("custom_user_agent"), "StandInBrowser/2.0")
            // The speed test: provider, start, and the figures measured against the stand-in.
            val before = standIn()
            click("Network Speed Test")
            choose("Cloudflare")
            choose("Start")
            // Waits up to 180_000 for either outcome and takes the dialog shot before asserting
            // success, so a failed run still leaves a picture.
            compose.waitFor("the test to end", 180_000) { compose.shows("Test complete") || compose.shows("Test failed") }
            dialogShot("settings-speed-test")
            waitText("Test complete")
            waitText("60/60 packets")
            waitText("0.0%")
            val after = standIn()
            // Both counters must grow by more than 1_000_000 bytes over the run.
            assertTrue(after.get("sentBytes").asLong - before.get("sentBytes").asLong > 1_000_000)
            assertTrue(after.get("takenBytes").asLong - before.get("takenBytes").asLong > 1_000_000)
            assertTrue(after.getAsJsonArray("dnsNames").count { it.asString == "cloudflare.com" } > 0)
        }
        // After a restart the custom User-Agent goes out on the app's requests.
        AppHarness.launch().use {
            waitText("Trending Movies")
            // After the relaunch, the report's userAgents list shows that the stored value was
            // read at start and sent on requests.
            compose.waitFor("the custom User-Agent") { standIn().getAsJsonArray("userAgents").any { it.asString == "StandInBrowser/2.0" } }
        }
    }

    @Test
    fun playbackAndSubtitleRowsAreSaved() {
        openSettings("Playback").use {
            click("Auto-Play Next")
            click("Auto-Play Single Source")
            click("Auto-Play Min Quality")
            click("Quality Filter")
            click("Match Frame Rate")
            click("Volume Boost")
            click("Dolby Vision Compatibility")
            click("Loading Stats")
            waitStored(p1Flag("show_loading_stats"), true)
            waitStored(p1Flag("auto_play_next"), false)
            waitStored(p1Flag("auto_play_single_source"), true)
            // One click on each of these rows stores the next value shown here: 720p, Modern,
            // Seamless only and 3.
            waitStored(p1("auto_play_min_quality"), "720p")
            waitStored(stringPreferencesKey("quality_filter_preset"), "Modern")
            waitStored(p1("frame_rate_matching_mode"), "Seamless only")
            waitStored(p1("volume_boost_db"), "3")
            // Some rows write profile keys built by p1 or p1Flag, others unprefixed keys, so each
            // key is named exactly as the app stores it.
            waitStored(booleanPreferencesKey("dolby_vision_compat_enabled"), true)
        }
        openSettings("Subtitles").use { scenario ->
            // The subtitle picker: default and secondary language.
            click("Default Subtitle")
            choose("Turkish")
            // The picker stores language codes: Turkish as tr, German as de.
            waitStored(p1("default_subtitle"), "tr")
            click("Secondary Subtitle")
            choose("German")
            waitStored(stringPreferencesKey("secondary_subtitle"), "de")
            click("Filter Subtitles by Language")
            waitStored(booleanPreferencesKey("filter_subtitles_by_language"), true)
            click("Subtitle Size")
            click("API Key")
            compose.waitFor("the input") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            // The key is typed with spaces on both sides, and the stored value must be trimmed to
            // sk-standin.
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("  sk-standin  ")
            choose("OK")
            // Checked again after the later rows, to show that their edits did not overwrite the
            // default subtitle.
            waitStored(p1("default_subtitle"), "tr")
            waitStored(p1("subtitle_size"), "Large")
            waitStored(stringPreferencesKey("subtitle_ai_api_key"), "sk-standin")
            AppHarness.screenshot(scenario.activity(), "settings-subtitles")
        }
    }
}
