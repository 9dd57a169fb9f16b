/*
 * Drives live TV end to end under Robolectric against the server at AppHarness.serverUrl. Each
 * test first writes profile p1's stored settings with seed and then starts the app. It reaches
 * live TV by D-pad keys from home on TV, or from a phone home favourite. It then clicks, presses
 * keys and polls the semantics tree before asserting on what shows, what AppHarness reports as
 * playing and what the settings DataStore holds. setUp registers two pass-through decoders before
 * any launch so playback can reach the "ready" state that waitReady polls for. seed must come
 * before openTv or AppHarness.launch. The local waitFor moves the main looper's clock while it
 * polls.
 */
package com.solnovex.iptv.ui.screens.tv

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.test.core.app.ActivityScenario
import com.google.gson.Gson
import com.solnovex.iptv.MainActivity
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.HiddenScope
import com.solnovex.iptv.data.repository.IptvConfigCipher
import com.solnovex.iptv.data.repository.IptvExtraPlaylist
import com.solnovex.iptv.data.repository.hiddenContent
import com.solnovex.iptv.data.repository.iptvChannelId
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.ui.hidden.typePin
import com.solnovex.iptv.util.settingsDataStore
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** Live TV, from the app's start against the stand-in IPTV panel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveTvTest {
    /**
     * An empty compose rule sets no content of its own, so the finders search whatever activity
     * AppHarness.launch starts.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The only profile seeded; its id p1 is the prefix of every per-profile key that seed writes
     * and stored reads.
     */
    private val profile = Profile("p1", "Ada", 0xFF3366FF)
    /**
     * This is a getter, so every use reads AppHarness.serverUrl at that moment rather than when
     * the test class is built.
     */
    private val base get() = AppHarness.serverUrl
    /**
     * One space-separated string of server URL, user name and password. It is stored as p1's m3u
     * URL or as an extra playlist's m3uUrl, and the live URLs asserted later, such as
     * /live/demo/demo-pass/1006.ts, carry the same user and password.
     */
    private val xtream get() = "$base demo demo-pass"

    @Before
    fun setUp() {
        // The stores are emptied first, and the decoder registration and cache clear follow, all
        // before any test seeds or launches.
        AppHarness.resetStores()
        // Robolectric has no media codecs: pass-through H.264/AAC decoders let the stand-in's media
        // prepare, so the player selects its tracks and reaches READY.
        decoder("c2.standin.avc.decoder", "video/avc", video = true)
        decoder("c2.standin.aac.decoder", "audio/mp4a-latm", video = false)
        // Media3 keeps the decoders it found in a static cache, which outlives a test class.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /**
     * Registers one decoder in two places. ShadowMediaCodecList makes a codec query list [name]
     * for [mime]. ShadowMediaCodec makes creating that codec yield one whose callback copies each
     * input buffer to its output unchanged.
     */
    private fun decoder(name: String, mime: String, video: Boolean) {
        // Only the video codec gets a colour format in its capabilities; the audio one carries
        // just its MIME type.
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
            .apply { if (video) setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)) }
            .build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps).build())
        // CodecConfig takes the input and output buffer sizes, 100 000 bytes each here, then the
        // per-buffer callback.
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
    }

    /** Onboarding done, profile selection skipped, profile p1 with [m3u] as its IPTV source. */
    private fun seed(m3u: String, more: (MutablePreferences) -> Unit = {}) {
        // The lambda writes into the same MutablePreferences that seedFinishedSetup hands it, so
        // the m3u URL and whatever [more] adds are stored together.
        AppHarness.seedFinishedSetup {
            // The key is written even for an empty [m3u], as in the Stalker test's seed("").
            it[stringPreferencesKey("profile_p1_iptv_m3u_url")] = m3u
            more(it)
        }
        AppHarness.seedProfiles(profile)
    }

    /**
     * Starts the app to home and opens live TV as a TV user does: up from the rows to the top
     * bar, right to its Live TV entry, OK.
     */
    private fun openTv(): ActivityScenario<MainActivity> {
        // The scenario is returned so each test closes it with use, which moves the activity to
        // destroyed when the block ends.
        val scenario = AppHarness.launch()
        // Keys are sent only once home shows its Trending Movies row, with 30 s allowed for the
        // first start.
        compose.waitForText("Trending Movies", timeoutMs = 30_000)
        key(android.view.KeyEvent.KEYCODE_DPAD_UP)
        // The number of Right presses is the gap between the TV and HOME ordinals in SidebarItem,
        // so it follows the enum's order. For example, HOME at 0 and TV at 3 would give three
        // presses.
        repeat(SidebarItem.TV.ordinal - SidebarItem.HOME.ordinal) { key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT) }
        key(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        return scenario
    }

    /** Waits while moving the clock (the player's loop runs on it). */
    private fun waitFor(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        // The deadline is on the wall clock, while the looper's clock is moved separately on each
        // pass.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // On timeout, the failure message carries the screen's text so the log shows what was
            // there instead.
            check(System.currentTimeMillis() < end) { "no $what; screen:\n${compose.screenText()}" }
            // idleFor moves the paused main looper's clock 50 ms forward and runs whatever falls
            // due, so timed main-thread work advances. The 20 ms real sleep after it gives work on
            // other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Playback counts as ready once any node's state description equals "ready" exactly.
     */
    private fun waitReady() = waitFor("playback") {
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "ready")).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Clicks the first clickable node with [text] once it shows. Unlike SettingsTestBase's click,
     * it neither scrolls nor idles afterwards.
     */
    private fun click(text: String, substring: Boolean = false) {
        waitFor(text) { compose.shows(text, substring) }
        compose.onAllNodes(hasText(text, substring) and hasClickAction()).onFirst().performClick() // not the top bar's label
    }

    /**
     * Sends ACTION_DOWN only, to the first root node, with no idling; callers wait for the effect
     * themselves.
     */
    private fun key(code: Int) {
        compose.onAllNodes(isRoot()).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code)))
    }

    /**
     * Blocks on the DataStore's current snapshot and reads p1's [name] key; the result is null if
     * that key was never written.
     */
    private fun stored(name: String): String? =
        runBlocking { AppHarness.context.settingsDataStore.data.first()[stringPreferencesKey("profile_p1_$name")] }

    @Test
    fun groupsRailAndChannelsFromM3uAndXtream() {
        // The plain playlist is the main source and the panel is an extra playlist stored as JSON.
        // The groups and the channel count therefore come from both.
        seed("$base/playlist.m3u") {
            it[stringPreferencesKey("profile_p1_iptv_extra_playlists")] = Gson().toJson(listOf(IptvExtraPlaylist(label = "Panel", m3uUrl = xtream)))
        }
        openTv().use { scenario ->
            compose.waitForText("Solnova News", timeoutMs = 30_000)
            // Eight live channels of the plain playlist (its Movies group counts as VOD) and ten of
            // the Xtream panel.
            waitFor("18 channels") { compose.shows(" 18") }
            // Each group name must show somewhere, and the assertion message is the name that is
            // missing.
            listOf("News", "Sports", "Movies", "Family").forEach { assertTrue(it, compose.shows(it)) }
            // Choosing Sports lists its channels, such as Arena Sports 2, in place of another
            // group's.
            click("Sports")
            compose.waitForText("Arena Sports 2")
            // This is checked as soon as Arena Sports 2 appears, with no wait for Tiny Toons TV to
            // go.
            assertTrue(!compose.shows("Tiny Toons TV"))
            AppHarness.screenshot(scenario.activity(), "livetv-groups")
        }
    }

    @Test
    fun channelPlaysSwitchesAndShowsFormat() {
        // Only the panel is the source here.
        seed(xtream)
        openTv().use { scenario ->
            click("Solnova News")
            waitReady()
            click("Solnova News") // playing: full screen
            // In full screen, Down switches to the next channel and Up switches back. Each switch
            // waits for its title, and the first also waits for playback to be ready again.
            key(android.view.KeyEvent.KEYCODE_DPAD_DOWN)
            compose.waitForText("World Report 24")
            waitReady()
            key(android.view.KeyEvent.KEYCODE_DPAD_UP)
            compose.waitForText("Solnova News")
            key(android.view.KeyEvent.KEYCODE_DPAD_LEFT) // stats
            // The stats must name AVC, which matches the video/avc decoder registered in setUp.
            waitFor("codec") { compose.shows("AVC", substring = true) }
            AppHarness.screenshot(scenario.activity(), "livetv-fullscreen-stats")
        }
    }

    @Test
    fun aQuickSwitchKeepsTheLaterChannelWhenTheEarlierLinkComesLast() {
        // A Stalker portal alone: each channel's link is made by the portal when it is played.
        seed("") {
            // The portal URL goes in encrypted with IptvConfigCipher, while the MAC address is
            // stored as plain text. seed("") leaves the m3u source empty.
            it[stringPreferencesKey("profile_p1_iptv_stalker_portal_url")] = IptvConfigCipher(AppHarness.context).encrypt("$base/stalker/c/")
            it[stringPreferencesKey("profile_p1_iptv_stalker_mac_address")] = "00:1A:79:00:00:01"
        }
        openTv().use { scenario ->
            click("Solnova News")
            // AppHarness.playing gives the URL now playing, or null; Solnova News's link ends in
            // 1001.ts.
            compose.waitFor("the first link") { AppHarness.playing(scenario)?.endsWith("/1001.ts") == true }
            // World Report 24's link comes 3 s late; Metro Weather, chosen meanwhile, keeps playing.
            URL("$base/_standin/delay?stalkerLinkMs=3000&stalkerChannel=1002").readText()
            // Both clicks happen while channel 1002's link is held back for 3 s. Metro Weather's
            // link therefore arrives before World Report 24's.
            click("World Report 24")
            click("Metro Weather")
            compose.waitFor("the later link") { AppHarness.playing(scenario)?.endsWith("/1003.ts") == true }
            // For 4 s, which is past the 3 s delay, every check must still find 1003.ts playing,
            // so the late 1002 link never takes over. The assertion message is the URL then
            // playing.
            val end = System.currentTimeMillis() + 4_000
            while (System.currentTimeMillis() < end) {
                compose.idle(50)
                assertTrue(AppHarness.playing(scenario), AppHarness.playing(scenario)!!.endsWith("/1003.ts"))
                Thread.sleep(20)
            }
            URL("$base/_standin/delay").readText()
        }
    }

    @Test
    fun guideNowNextAndProgrammeListFromXmltv() {
        // Only the plain playlist is used; its guide comes from XMLTV.
        seed("$base/playlist.m3u")
        // These are programme titles for the news channel, and any one of them showing proves that
        // now/next is filled.
        val news = listOf("Morning Bulletin", "Business Hour", "Newsroom Live", "The Interview", "Evening News")
        openTv().use { scenario ->
            waitFor("now/next") { news.any { compose.shows(it) } }
            click("Metro Weather")
            click("Programs")
            compose.waitForText("Channel Programs")
            val weather = listOf("Weather Now", "Travel Forecast", "Weekend Outlook")
            // Two of the three weather programmes are enough, which allows for one row not being
            // composed.
            waitFor("programme list") { weather.count { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } >= 2 }
            AppHarness.screenshot(scenario.activity(), "livetv-programmes")
        }
    }

    @Test
    fun catchupPlaysPastProgrammeOverXtreamTimeshift() {
        seed(xtream)
        openTv().use { scenario ->
            click("Solnova News")
            click("Programs")
            // REPLAY marks a past programme; clicking the first one starts catch-up over the
            // panel's timeshift.
            compose.waitForText("REPLAY", timeoutMs = 20_000)
            compose.onAllNodes(hasText("REPLAY")).onFirst().performClick()
            compose.waitForText("REPLAY") // the catch-up HUD
            compose.waitForText("Solnova News")
            waitReady()
            AppHarness.screenshot(scenario.activity(), "livetv-catchup")
        }
    }

    @Test
    fun alternativeSourcesRankedByQuality() {
        seed("$base/variants.m3u")
        openTv().use { scenario ->
            click("Solnova News")
            // The label has two spaces before the arrow, and hasText matches it whole by default.
            click("Sources  ▶")
            compose.waitForText("Channel Sources")
            compose.waitForText("Solnova News 4K")
            // Takes the top edge of the last node carrying each name.
            val order = listOf("Solnova News 4K", "Solnova News FHD", "Solnova News HD", "Solnova News").map { name ->
                compose.onAllNodes(hasText(name)).fetchSemanticsNodes().last().boundsInRoot.top
            }
            // The tops must already be ascending, so the 4K row is above FHD, FHD above HD and HD
            // above the plain name. For example, tops of 100, 160, 220 and 280 pass.
            assertEquals(order.sorted(), order)
            click("Solnova News FHD")
            waitReady()
            AppHarness.screenshot(scenario.activity(), "livetv-sources")
        }
    }

    @Test
    fun favouritesHiddenGroupsOrderAndPinLockPerProfile() {
        seed(xtream)
        openTv().use { scenario ->
            compose.waitForText("Kick TV", timeoutMs = 30_000)
            // A long press opens the channel's menu, and adding Kick TV makes the My Favorites
            // group appear.
            compose.onAllNodes(hasText("Kick TV")).onFirst().performTouchInput { longClick() }
            click("Add to Favorites")
            compose.waitForText("My Favorites")
            // Moving Family up is what later puts it before Movies in the stored group order.
            compose.onAllNodes(hasText("Family")).onFirst().performTouchInput { longClick() }
            click("Move Up")
            compose.onAllNodes(hasText("Sports")).onFirst().performTouchInput { longClick() }
            // Hiding Sports is the first hide, so it asks for a new PIN and its confirmation.
            click("Hide Category")
            // The first hide sets the hidden-content PIN.
            compose.typePin("Set a PIN", "1234")
            compose.typePin("Confirm PIN", "1234")
            waitFor("hidden group") { !compose.shows("Sports") }
            // Lock Movies with a new PIN, then it opens only with that PIN.
            click("Movies")
            // The lock button is found by its content description, matched as the exact
            // one-element list.
            compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("Profile PIN Lock"))).onFirst().performClick()
            compose.waitForText("Set a PIN")
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("1234")
            click("Verify")
            // Polls until the locked groups key exists in the store.
            waitFor("lock") { stored("iptv_locked_groups") != null }
            // Leaving for News and coming back to Movies makes the lock ask for the PIN.
            click("News")
            click("Movies")
            compose.waitForText("Enter PIN")
            // A PIN other than 1234 gives the mismatch message.
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("9999")
            click("Verify")
            compose.waitForText("PINs didn't match, try again")
            AppHarness.screenshot(scenario.activity(), "livetv-pin")
        }
        // These checks run after the scenario closes. The favourite is the channel id derived from
        // Kick TV's live URL with stream 1006.
        assertTrue(stored("iptv_favorite_channels")!!.contains(iptvChannelId("$base/live/demo/demo-pass/1006.ts")))
        val hidden = runBlocking { AppHarness.context.settingsDataStore.data.first().hiddenContent() }
        // Sports is the only live category left hidden.
        assertEquals(listOf("Sports"), hidden.categoryNames(HiddenScope.LIVE))
        // The locked groups are stored as a JSON array with Movies alone.
        assertEquals("[\"Movies\"]", stored("iptv_locked_groups"))
        // The stored group order, a string, must name Family before Movies.
        assertTrue(stored("iptv_group_order")!!.indexOf("Family") < stored("iptv_group_order")!!.indexOf("Movies"))
    }

    @Test
    fun programmeOpensItsVodMatch() {
        seed(xtream)
        openTv().use { scenario ->
            click("Cinema Classic")
            click("Programs")
            compose.waitForText("LIVE")
            compose.onAllNodes(hasText("LIVE")).onFirst().performClick()
            compose.waitForText("Also Available On Demand", timeoutMs = 20_000)
            click("Watch VOD")
            waitReady()
            AppHarness.screenshot(scenario.activity(), "livetv-epg-vod")
        }
    }

    @Test
    fun favouriteOnPhoneHomeOpensLiveTvOnItThenTheGroupHome() {
        // The favourite's id comes from Metro Weather's live URL with stream 1003, and it is
        // seeded as a one-item JSON list.
        val weather = iptvChannelId("$base/live/demo/demo-pass/1003.ts")
        seed(xtream) { it[stringPreferencesKey("profile_p1_iptv_favorite_channels")] = Gson().toJson(listOf(weather)) }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            // Phones reach live TV from home's favourite channels: the route carries the channel id.
            waitFor("favourite channel") { compose.shows("Metro Weather") }
            // Requiring a click action picks the clickable favourite rather than some other node
            // with that description.
            compose.onAllNodes(hasContentDescription("Metro Weather") and hasClickAction()).onFirst().performClick()
            waitReady()
            assertTrue(compose.shows("Metro Weather"))
            // Full screen hides the shell's bars (the channel's name would lie behind the bottom one).
            val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
            waitFor("the bars hidden") { compose.onAllNodes(tabs).fetchSemanticsNodes().isEmpty() }
            AppHarness.screenshot(scenario.activity(), "livetv-phone-channel")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("Channel Groups", timeoutMs = 30_000)
            assertTrue(compose.shows("Family"))
            // Back from full screen leads to the group home with the bars back, all five tabs.
            assertEquals(5, compose.onAllNodes(tabs).fetchSemanticsNodes().size)
            AppHarness.screenshot(scenario.activity(), "livetv-phone-home")
        }
    }

    @Test
    fun topBarOnLiveTvIsReachedByUpAndBack() {
        seed("$base/playlist.m3u")
        openTv().use {
            compose.waitForText("Solnova News", timeoutMs = 30_000)
            key(android.view.KeyEvent.KEYCODE_DPAD_UP) // nothing above: the top bar, on its Live TV entry
            // The same number of Left presses as the Right ones in openTv, back to HOME.
            repeat(SidebarItem.TV.ordinal - SidebarItem.HOME.ordinal) { key(android.view.KeyEvent.KEYCODE_DPAD_LEFT) }
            key(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            compose.waitForText("Trending Movies", timeoutMs = 30_000)

            key(android.view.KeyEvent.KEYCODE_DPAD_UP)
            repeat(SidebarItem.TV.ordinal - SidebarItem.HOME.ordinal) { key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT) }
            key(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            compose.waitForText("Solnova News", timeoutMs = 30_000)
            // Back first moves to the top bar; a second Back leaves.
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            // After the first Back, the channel list must still show.
            assertTrue(compose.shows("Solnova News"))
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("Trending Movies", timeoutMs = 30_000)
        }
    }
}
