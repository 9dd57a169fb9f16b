package com.solnovex.iptv.ui.screens.settings

import android.os.Looper
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType
import com.solnovex.iptv.data.repository.streamDataStore
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.ui.components.SidebarItem
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The settings screen from the app's start, against the stand-ins. */
class SettingsScreenTest : SettingsTestBase() {
    /** Clicks the [index]th clickable node showing [text] (a row's chip among the rows' chips). */
    private fun clickAt(text: String, index: Int) {
        reveal(text)
        compose.onAllNodes(hasText(text) and hasClickAction())[index].apply { runCatching { performScrollTo() } }.performClick()
        compose.idle(200)
    }

    /** Whether the row or rail entry showing [text] is the focused one. */
    private fun focused(text: String) = compose.onAllNodes(
        SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "focused") and
            (hasText(text, substring = true) or androidx.compose.ui.test.hasAnyDescendant(hasText(text, substring = true))),
    ).fetchSemanticsNodes().isNotEmpty()

    /** The profile's IPTV preferences as IptvRepository keeps them (JSON). */
    private fun iptvPrefs(): JsonObject = stored(p1("iptv_prefs"))?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()

    /** Fills the open input dialog's fields in order (blank leaves a field empty) and confirms it. */
    override fun fill(vararg values: String) {
        super.fill(*values)
        click("OK")
    }

    /** Adds a playlist (or Xtream account) from the IPTV category and answers the guide question. */
    private fun addSource(vararg fields: String, guide: String = "No") {
        click("IPTV")
        click("Configure IPTV")
        fill(*fields)
        click(guide)
    }

    /** The top of the node showing [text] (the last one when several do). */
    private fun top(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().last().boundsInRoot.top

    @Test
    fun opensFromTheShellOnTvAndPhone_railAndContentByDpad_backLeaves() {
        openOnTv().use { scenario ->
            listOf("PROFILE", "PLAYBACK", "SOURCES", "SYSTEM", "Accounts", "IPTV", "Catalogs", "Interface").forEach { assertTrue(it, compose.shows(it)) }
            // The rail starts on the first category; Down moves to the next one and shows its groups.
            assertTrue(focused("Accounts"))
            key(KEYCODE_DPAD_DOWN)
            compose.waitFor("profiles category") { focused("Profiles") && compose.shows("Skip Profile Selection", substring = true) }
            // Into the content: the first group header, then its first row.
            key(KEYCODE_DPAD_RIGHT)
            key(KEYCODE_DPAD_DOWN)
            compose.waitFor("row focus") { focused("Skip Profile Selection") }
            AppHarness.screenshot(scenario.activity(), "settings-tv")
            // Back: content → rail → top bar → leaves settings for home.
            key(KEYCODE_BACK)
            compose.waitFor("rail focus") { focused("Profiles") }
            key(KEYCODE_BACK)
            key(KEYCODE_BACK)
            waitText("Trending Movies")
        }
        // Phone: the shell's tab bar opens settings.
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            waitText("Settings")
            click("Settings")
            waitText("IPTV")
            click("IPTV")
            waitText("Configure IPTV")
            AppHarness.screenshot(scenario.activity(), "settings-phone")
        }
    }

    @Test
    fun iptvSourceLoadsWithItsCardRefreshesAndIsCleared_preferencesAreSaved() {
        openOnTv().use { scenario ->
            addSource(base, "demo", "demo-pass")
            waitText("10 CH")
            // The source card: Xtream account state, expiry, connections, paid account, host; the load's status.
            listOf("Active", "days left", "0 / 2", "Paid", "127.0.0.1:${AppHarness.serverUrl.substringAfterLast(':')}").forEach {
                waitText(it, substring = true)
            }
            waitText("Connected. Loaded 10 channels.")
            AppHarness.screenshot(scenario.activity(), "settings-iptv")
            // Reloads every 6 hours once the interval is set; a manual refresh reloads now.
            click("Refresh Interval")
            click("Every 6h")
            compose.waitFor("interval") { iptvPrefs().get("refreshIntervalHours")?.asInt == 6 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6))
            waitText("Refreshed 10 channels.")
            click("Refresh IPTV Data")
            waitText("IPTV refreshed (10 channels)")
            click("Playlist Label")
            fill("Panel")
            compose.waitFor("label") { stored(p1("iptv_playlist_label")) == "Panel" }
            listOf("Open TV on Launch", "Prefer HD Channels", "Show Channel Numbers", "Smart Channel Filtering", "Hide Global Categories",
                "Quality Priority", "Channel Switch Buffer").forEach { click(it) }
            click("Startup Channel")
            fill("World Report 24")
            compose.waitFor("preferences") {
                val p = iptvPrefs()
                listOf("autoOpenOnStart", "preferHd", "smartFilterEnabled", "hideGlobalCategories").all { p.get(it)?.asBoolean == true } &&
                    p.get("showChannelNumbers")?.asBoolean == false && p.get("preferredQuality")?.asString == "UHD" &&
                    p.get("channelSwitchBuffer")?.asString == "medium" && p.get("startupChannel")?.asString == "World Report 24"
            }
            click("Category Order")
            compose.waitFor("group order reset") { stored(p1("iptv_group_order")) == null }
            // Clearing the source leaves live TV without one.
            click("Delete M3U Playlist")
            click("Delete")
            compose.waitFor("cleared") { stored(p1("iptv_m3u_url")) == null && stored(p1("iptv_playlist_label")) == null }
        }
        // At the next start live TV opens by itself (the saved setting), with no source now.
        AppHarness.launch().use {
            waitText("Select a channel")
            waitText("Configure IPTV")
        }
    }

    @Test
    fun epgSetupPicksCountriesAndTheGuideLoadsFromTheirPacks() {
        openOnTv().use { scenario ->
            addSource("$base/playlist.m3u", guide = "Yes")
            waitText("EPG Countries")
            click("Germany")
            click("Done (1)")
            compose.waitFor("guide setup") {
                val p = iptvPrefs()
                p.get("epgSetupDone")?.asBoolean == true && p.get("autoEpgEnabled")?.asBoolean == true &&
                    p.get("epgCountries")?.asJsonArray?.map { it.asString } == listOf("DE") && p.get("autoEpgSourcesEnabled")?.asBoolean == false
            }
            AppHarness.screenshot(scenario.activity(), "settings-epg")
        }
        // Live TV: the channel the playlist gives no guide for (DE: Wissen Plus) has the German pack's programmes.
        AppHarness.launch().use {
            waitText("Trending Movies")
            topBar(SidebarItem.TV)
            waitText("DE: Wissen Plus", substring = true)
            compose.waitFor("pack guide", 60_000) { listOf("Die stille Spitze", "Wissen kompakt", "Tiere der Nacht").any { compose.shows(it, substring = true) } }
        }
    }

    @Test
    fun addonByLinkToggledAndRemoved() {
        openOnTv().use { scenario ->
            click("Addons")
            click("Add Custom Addon")
            fill("$base/addon/manifest.json")
            waitText("Added Stand-in", substring = true)
            waitText("Stand-in Catalog")
            val addons = { runBlocking { AppHarness.context.streamDataStore.data.first()[p1("addons")] }.orEmpty() }
            // Its catalogs become catalog rows.
            compose.waitFor("addon catalogs") { stored(p1("catalogs")).orEmpty().contains("addon:") }
            click("On")
            compose.waitFor("disabled") { addons().contains("\"isEnabled\":false") }
            click("Off")
            compose.waitFor("enabled") { addons().contains("\"isEnabled\":true") }
            AppHarness.screenshot(scenario.activity(), "settings-addons")
            click("Delete")
            click("Delete")
            waitText("No addons installed")
            assertFalse(addons().contains("Stand-in"))
        }
    }

    @Test
    fun catalogsAddedRenamedMovedAndRemoved_homeFollows() {
        val all = listOf("favorite_tv", "trending_movies", "trending_tv", "netflix", "prime_video", "disney_plus", "hbo_max",
            "apple_tv", "hulu", "paramount_plus", "peacock", "trending_anime", "iptv_vod")
        AppHarness.seedSettings { it[p1("hidden_preinstalled_catalogs")] = Gson().toJson(all - "trending_movies" - "netflix") }
        val ids = { Gson().fromJson(stored(p1("catalogs")), Array<CatalogConfig>::class.java).map { it.id } }
        openOnTv().use { scenario ->
            // The profile's list is empty: the preinstalled catalogs come back, but not the ones the user removed.
            click("Catalogs")
            waitText("Netflix")
            waitText("Trending Movies")
            assertFalse(compose.shows("Prime Video"))
            click("Add Catalog")
            fill("$base/mdblist/lists/standin/top-rated-movies")
            waitText("top rated movies")
            click("Discover Catalogs")
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("weekend")
            waitText("Weekend picks")
            click("Add")
            waitText("Added")
            click("Close")
            compose.waitFor("four catalogs") { ids().size == 4 }
            // Rename the MDBList catalog, move Netflix above Trending Movies, remove the Trakt list.
            clickAt("Rename Catalog", 2)
            fill("Top Rated")
            compose.waitFor("renamed") { stored(p1("catalogs")).orEmpty().contains("\"Top Rated\"") }
            clickAt("Move Up", 1)
            compose.waitFor("moved") { ids().take(2) == listOf("netflix", "trending_movies") }
            AppHarness.screenshot(scenario.activity(), "settings-catalogs")
            clickAt("Delete", 3)
            click("Delete")
            compose.waitFor("removed") { ids() == listOf("netflix", "trending_movies", "mdblist:standin/top-rated-movies") }
        }
        // Home shows the rows in the new order.
        AppHarness.launch().use {
            compose.waitFor("home rows") { compose.shows("Netflix") && compose.shows("Trending Movies") }
            assertTrue(top("Netflix") < top("Trending Movies"))
        }
    }

    @Test
    fun cloudstreamRepositoryBrowsedInThePluginPickerAndRemoved() {
        openOnTv().use { scenario ->
            click("Addons")
            click("Add CloudStream Repository")
            fill("$base/cloudstream/repo.json")
            waitText("$base/cloudstream/repo.json")
            click("Browse Plugins")
            waitText("Supports API v1")
            // Plugins for the supported API first, by name; the one for a newer API last.
            waitText("Alpha Movies")
            assertTrue(top("Beta TV") < top("Zeta Streams") && top("Zeta Streams") < top("Alpha Movies"))
            AppHarness.screenshot(scenario.activity(), "settings-plugins")
            click("Alpha Movies")
            waitText("Failed to install CloudStream plugin")
            click("Zeta Streams")
            waitText("Installed CloudStream plugin: Zeta Streams")
            waitText("Zeta Streams")
            click("Remove repository")
            waitText("No CloudStream repositories added")
        }
    }

    @Test
    fun wrongPasswordAndUnreachableHostShowInTheCard_emptyFieldsAreRefused() {
        openOnTv().use { scenario ->
            click("IPTV")
            click("Configure IPTV")
            fill("", "", "", "")
            waitText("M3U URL is required")
            fill(base, "demo", "", "")
            waitText("Xtream requires both username and password")
            assertNull(stored(p1("iptv_m3u_url")))
            fill(base, "demo", "wrong-pass", "")
            click("No")
            waitText("Invalid")
            waitText("127.0.0.1", substring = true)
            AppHarness.screenshot(scenario.activity(), "settings-iptv-error")
            click("Configure IPTV")
            fill("http://127.0.0.1:9", "demo", "demo-pass", "")
            waitText("Unreachable")
            click("Stalker Portal (MAC)")
            fill("$base/stalker/c/", "")
            waitText("Portal URL and MAC", substring = true)
        }
    }
}
