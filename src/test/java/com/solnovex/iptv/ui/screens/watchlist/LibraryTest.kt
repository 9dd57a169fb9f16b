/*
 * Drives the app under Robolectric to check the library screen, and checks arrangeLibrary
 * directly. The first test signs in over HTTP on AppHarness's server. It writes the resulting
 * tokens, a profile and a per-profile watchlist into the stores, and only then launches, so the
 * app starts with them in place. It then walks the personal list, the Trakt and Simkl lists and a
 * server library, sorts that library and opens one title.
 */
package com.solnovex.iptv.ui.screens.watchlist

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.JsonParser
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.HomeServerLibrarySort
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.util.EnglishStrings
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The library's sources from the app's start, against the stand-in services. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryTest {
    /**
     * An empty rule starts no activity itself: the activity comes from AppHarness.launch, and the
     * rule only finds, waits on and clicks nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val base get() = AppHarness.serverUrl

    /**
     * Sends one request and returns the body as text. HttpURLConnection throws on an error status
     * when the input stream is read, so a failed call ends the test there.
     */
    private fun call(method: String, path: String, body: String? = null): String {
        val conn = URL("$base$path").openConnection() as HttpURLConnection
        conn.requestMethod = method
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        return conn.inputStream.use { it.readBytes().decodeToString() }
    }

    /**
     * Waits first because the node may not be composed yet. It then clicks the first clickable
     * node whose text equals the label, so non-clickable text with the same words is passed over.
     */
    private fun click(text: String) {
        compose.waitForText(text)
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    /** Those of [titles] the screen shows, in the order it shows them. */
    private fun shownInOrder(vararg titles: String): List<String> =
        compose.onAllNodes(SemanticsMatcher("one of $titles") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text in titles } == true
        }).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].first().text }

    @Test
    fun sourcesSortMessagesAndDetails() {
        AppHarness.resetStores()
        val jelly = JsonParser.parseString(call("POST", "/jellyfin/Users/AuthenticateByName", """{"Username":"jelly","Pw":"jelly-pass"}""")).asJsonObject
        // Simkl PIN flow: get a user code, approve it through the server's own route, then read
        // the access token for that code. The token is read only after the approval call.
        val pin = JsonParser.parseString(call("POST", "/simkl/oauth/pin?client_id=test")).asJsonObject["user_code"].asString
        call("GET", "/_standin/approve?kind=simkl&code=$pin")
        val simklToken = JsonParser.parseString(call("GET", "/simkl/oauth/pin/$pin?client_id=test")).asJsonObject["access_token"].asString
        // Only p1 is seeded, and the watchlist below also holds a p2 entry that the screen must
        // not show.
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
        AppHarness.seedFinishedSetup {
            it[stringPreferencesKey("local_watchlist_v1")] =
                """{"p1":[{"tmdbId":910005,"mediaType":"MOVIE","title":"Night Shift","addedAt":1}],""" +
                """"p2":[{"tmdbId":920002,"mediaType":"TV","title":"Hollow Creek","addedAt":2}]}"""
            it[stringPreferencesKey("simkl_access_token")] = simklToken
            it[stringPreferencesKey("home_server_kind")] = "JELLYFIN"
            it[stringPreferencesKey("home_server_base_url")] = "$base/jellyfin"
            it[stringPreferencesKey("home_server_access_token")] = jelly["AccessToken"].asString
            it[stringPreferencesKey("home_server_user_id")] = jelly["User"].asJsonObject["Id"].asString
            it[stringPreferencesKey("home_server_server_name")] = "Stand-in Jellyfin"
        }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            val watchlistButton = SemanticsMatcher("watchlist button") {
                it.config.getOrNull(SemanticsActions.OnClick)?.label == EnglishStrings.watchlist
            }
            compose.waitUntil(10_000) { compose.onAllNodes(watchlistButton).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(watchlistButton).performClick()
            // My list: the active profile's title, as TMDB names it; not the other profile's.
            compose.waitForText("Night Shift at Kestrel Station")
            check(!compose.shows("Hollow Creek"))
            // No Trakt token is seeded, so this list shows the not-linked message with Trakt
            // filled in.
            click(EnglishStrings.libraryTraktCollection)
            compose.waitForText(EnglishStrings.libraryNotLinked.format("Trakt"))
            click(EnglishStrings.librarySimklPlan)
            compose.waitForText("Paper Harbor")
            click(EnglishStrings.librarySimklCompleted)
            compose.waitForText(EnglishStrings.libraryEmpty)

            click(EnglishStrings.libraryTabServers)
            click("Films")
            // substring is set because the seeded server name appears inside a longer label.
            compose.waitForText("Stand-in Jellyfin", substring = true)
            click(EnglishStrings.libraryFilters)
            click(EnglishStrings.librarySortTitleAz)
            // The close button's text is the close word, a space and a symbol, so that exact
            // string is needed.
            click(EnglishStrings.close + " \u00D7")
            // Waits until both titles are composed. The assertion then compares them in the order
            // shownInOrder reads the nodes, which follows the title A to Z sort.
            compose.waitUntil(10_000) { shownInOrder("Copper Fox", "Harvest of Echoes").size == 2 }
            assertEquals(listOf("Copper Fox", "Harvest of Echoes"), shownInOrder("Copper Fox", "Harvest of Echoes"))
            AppHarness.screenshot(scenario.activity(), "library-server")

            compose.onAllNodes(hasContentDescription("Copper Fox") and hasClickAction()).onFirst().performClick()
            // The details view has opened once the filters control is gone and the
            // add-to-watchlist action shows.
            compose.waitUntil(10_000) { !compose.shows(EnglishStrings.libraryFilters) && compose.shows(EnglishStrings.addToWatchlist) }
        }
    }

    @Test
    fun arrangeLibrary_filtersByTypeAndTitle_undatedAndUnratedLast() {
        // Item 2 has no date and no rating, which every sort must put last; items 1 and 3 are
        // movies with both.
        val items = listOf(
            MediaItem(1, "Beta", mediaType = MediaType.MOVIE, releaseDate = "2020-01-01", tmdbRating = "6.0"),
            MediaItem(2, "alpha", mediaType = MediaType.TV),
            MediaItem(3, "Gamma", mediaType = MediaType.MOVIE, releaseDate = "2010-05-05", tmdbRating = "8.1"),
        )
        fun ids(sort: HomeServerLibrarySort, type: MediaType? = null, query: String = "") = arrangeLibrary(items, sort, type, query).map { it.id }
        assertEquals(listOf(1, 2, 3), ids(HomeServerLibrarySort.RECENTLY_ADDED))
        // alpha before Beta shows the title sort ignores case, since a plain code-point order
        // would put capital B first.
        assertEquals(listOf(2, 1, 3), ids(HomeServerLibrarySort.TITLE))
        // Rating high to low: 8.1, then 6.0, then the unrated item.
        assertEquals(listOf(3, 1, 2), ids(HomeServerLibrarySort.RATING))
        assertEquals(listOf(1, 3, 2), ids(HomeServerLibrarySort.RELEASE_DATE_NEWEST))
        // Oldest first still puts the undated item last, not first.
        assertEquals(listOf(3, 1, 2), ids(HomeServerLibrarySort.RELEASE_DATE_OLDEST))
        assertEquals(listOf(3, 1), ids(HomeServerLibrarySort.RELEASE_DATE_OLDEST, MediaType.MOVIE))
        // The query's leading space and upper case still match alpha.
        assertEquals(listOf(2), ids(HomeServerLibrarySort.TITLE, query = " ALP"))
    }
}
