package com.solnovex.iptv.ui.components

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.AuthRepository
import com.solnovex.iptv.data.repository.RemoteFlags
import com.solnovex.iptv.data.repository.authDataStore
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.util.ScreenTracker
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** App control, notifications and diagnostics from the app's start, against the stand-in's answers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppControlTest {
    /**
     * Empty rule: AppHarness.launch starts the activity, and the rule only queries the Compose
     * hierarchy it finds on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * One client serves every control call; each response is closed by use inside control.
     */
    private val http = OkHttpClient()
    private val phone = AppHarness.Device.PHONE
    /**
     * Every home row but Trending Movies, so home shows that row only; setUp stores the list as a
     * JSON array under profile p1's hidden-catalog key.
     */
    private val hiddenRows = listOf(
        "favorite_tv", "trending_tv", "netflix", "prime_video", "disney_plus", "hbo_max",
        "apple_tv", "hulu", "paramount_plus", "peacock", "trending_anime", "iptv_vod",
    )

    /** Onboarding done, profile p1 opened straight away, home with its Trending Movies row only. */
    @Before
    fun setUp() {
        // The DataStores are process-wide and outlive a test, so they are emptied before seeding;
        // otherwise a session or profile of an earlier test would reach this start.
        AppHarness.resetStores()
        runBlocking { AppHarness.context.authDataStore.edit { it.clear() } }
        // The server is shared by every sandbox of the JVM, so its app settings go back to their
        // defaults before this test seeds anything.
        control("DELETE")
        AppHarness.seedFinishedSetup {
            it[stringPreferencesKey("profile_p1_hidden_preinstalled_catalogs")] = Gson().toJson(hiddenRows)
        }
        // p1 becomes the active profile because it is the first one passed.
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
    }

    @After
    fun tearDown() {
        // The server outlives the test, so its settings must be restored for the next one.
        control("DELETE")
    }

    /** The stand-in's app settings: POST sets some, DELETE restores them; the answer lists the telemetry posts. */
    private fun control(method: String, json: String? = null): JSONObject {
        // GET and DELETE pass json as null, which gives a request with no body.
        val body = json?.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("${AppHarness.serverUrl}/_standin/app").method(method, body).build()
        // The whole answer is read as one JSON object, and use closes the response after its body
        // is read.
        return http.newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /**
     * The posts the server has received, taken from its GET answer.
     */
    private fun telemetry(): JSONArray = control("GET").getJSONArray("telemetry")

    /** Stores a session of the stand-in account as a sign-in does; the app's start picks it up. */
    private fun signIn(email: String, password: String) = runBlocking {
        // Both lambdas throw "unused" if called; getOrThrow fails the test when the sign-in does
        // not succeed.
        AuthRepository(AppHarness.context, { error("unused") }, { error("unused") }).signIn(email, password).getOrThrow()
    }

    /**
     * Null once sign-out has removed the access token from the auth DataStore.
     */
    private fun storedToken(): String? =
        runBlocking { AppHarness.context.authDataStore.data.first()[AuthRepository.PrefsKeys.ACCESS_TOKEN] }

    private fun diagnostics(on: Boolean) {
        // commit writes synchronously, so the opt-in is stored before the activity is next
        // resumed.
        AppHarness.context.getSharedPreferences("diagnostics", Context.MODE_PRIVATE).edit().putBoolean("enabled", on).commit()
    }

    /**
     * Like AppHarness.waitFor but moves only the main looper, not Compose's mainClock: 50 ms of
     * looper time and 20 ms of wall time per round until done, failing with the screen dump after
     * timeoutMs of wall time.
     */
    private fun waitFor(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what; screen:\n${compose.screenText()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun waitText(text: String) = waitFor(text) { compose.shows(text) }

    /**
     * Clicks the first node that both shows the text and has a click action, since the same text
     * can also sit on nodes that cannot be clicked.
     */
    private fun click(text: String) {
        waitText(text)
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    /**
     * Matches on the click action's label rather than on text, so icon buttons with no text are
     * found too.
     */
    private fun button(label: String) = SemanticsMatcher("$label button") { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }

    /** The phone bar's bell: its badge text ("" without unread), null while it is hidden. */
    private fun bell(): String? = compose.onAllNodes(button("Notifications")).fetchSemanticsNodes().firstOrNull()
        ?.let { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text } }

    /**
     * Sends a key-down to the first root only; the press goes to whatever holds focus in that
     * window.
     */
    private fun key(code: Int) {
        compose.onAllNodes(isRoot()).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code)))
    }

    /**
     * Two server states in turn, a suspended account and a forced logout; each sign-out must clear
     * the stored token and close the notice.
     */
    @Test
    fun accountNoticeShowsReasonAndCodeAndItsButtonSignsOut() {
        signIn("suspended@example.com", "suspended-pass-4")
        // The start shows the notice with the reason and error code from the server's answer for
        // this session.
        AppHarness.launch(phone).use { scenario ->
            waitText("This account is suspended.")
            assertTrue(compose.shows("Reason: Payment under review"))
            assertTrue(compose.shows("Error code: SUSPENDED"))
            AppHarness.screenshot(scenario.activity(), "control-account-notice")
            click("Sign out")
            // Sign-out counts as done only when the token is gone, the bell button no longer shows
            // and the notice has closed.
            waitFor("sign-out") { storedToken() == null && bell() == null && !compose.shows("This account is suspended.") }
        }
        // The server ends every session of this account that began before its stamp.
        signIn("kicked@example.com", "kicked-pass-5")
        AppHarness.launch(phone).use {
            waitText("Your session was ended. Please sign in again.")
            assertTrue(compose.shows("Error code: FORCE_LOGOUT"))
            click("Sign out")
            waitFor("sign-out") { storedToken() == null && !compose.shows("Your session was ended. Please sign in again.") }
        }
    }

    /**
     * Maintenance screen, then on Retry the version gate that minVersionCode 99 closes for this
     * build, then its Update link, then the gate lifted by DELETE.
     */
    @Test
    fun maintenanceThenVersionGateOpensTheUpdateLinkThenAnOpenGateShowsNothing() {
        control("POST", """{"maintenance":{"enabled":true,"message":"Back at ten."}}""")
        AppHarness.launch(phone).use { scenario ->
            waitText("Back at ten.")
            // Changed while the maintenance screen shows; the app reads the new answer only after
            // Retry.
            control("POST", """{"maintenance":{"enabled":false},"minVersionCode":99}""")
            click("Retry")
            waitText("This version is no longer supported. Please update.")
            AppHarness.screenshot(scenario.activity(), "control-version-gate")
            click("Update")
            val app = shadowOf(AppHarness.context as Application)
            // Drains the queue of started activities, skipping any other intents, until the first
            // ACTION_VIEW.
            val opened = generateSequence { app.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            assertEquals("https://example.com/update", opened?.dataString)
            // The gate opens again: the next time the app comes forward nothing is shown.
            control("DELETE")
            // CREATED then RESUMED puts the app in the background and brings it back, which makes
            // it ask the server again.
            scenario.moveToState(Lifecycle.State.CREATED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            waitFor("the open gate") { !compose.shows("This version is no longer supported. Please update.") }
            waitText("Trending Movies")
        }
    }

    /**
     * A dismissed announcement stays dismissed on this device even after the server offers it
     * unread again.
     */
    @Test
    fun announcementIsShownOnceAndDismissedForGood() {
        signIn("viewer@example.com", "viewer-pass-1")
        AppHarness.launch(phone).use { scenario ->
            waitText("The TV guide now shows catch-up for more channels.")
            AppHarness.screenshot(scenario.activity(), "control-announcement")
            click("Close")
            // Dismissing marks it read at the server too.
            waitFor("dismissal") { !compose.shows("Guide update") && bell() == "1" }
        }
        // Even offered unread again, a dismissed announcement stays away.
        control("DELETE")
        // After DELETE the server counts two unread again, yet the dismissed announcement must not
        // come back.
        AppHarness.launch(phone).use {
            waitFor("the server's unread count") { bell() == "2" }
            assertFalse(compose.shows("Guide update"))
        }
    }

    @Test
    fun bellCountFollowsThePopupMarkingOneAndAllRead() {
        // Three notes, newest first by their created stamp; once loaded, the bell shows 3.
        control("POST", """{"notifications":[
            {"id":"n1","title":"First note","body":"One.","created":"2025-01-03T10:00:00Z"},
            {"id":"n2","title":"Second note","body":"Two.","created":"2025-01-02T10:00:00Z"},
            {"id":"n3","title":"Third note","body":"Three.","created":"2025-01-01T10:00:00Z"}]}""")
        // An account of its own: no session of another test's sign-in or sign-out touches it.
        runBlocking {
            // A fresh address from System.nanoTime each run, so the read marks of this account
            // start empty.
            AuthRepository(AppHarness.context, { error("unused") }, { error("unused") })
                .signUp("bell-${System.nanoTime()}@example.com", "bell-pass-1").getOrThrow()
        }
        AppHarness.launch(phone).use { scenario ->
            waitFor("3 unread") { bell() == "3" }
            // The popup loads its list once, when it opens; a load that came back empty-handed
            // (no session yet, a failed call) shows nothing until the popup is opened again.
            for (attempt in 1..3) {
                // Opens the popup up to three times; after the third try the loop ends anyway and
                // waitText below fails with the screen dump.
                compose.onAllNodes(button("Notifications")).onFirst().performClick()
                if (runCatching { waitFor("Third note", 10_000) { compose.shows("Third note") } }.isSuccess || attempt == 3) break
                click("Close")
                waitFor("the popup closed") { !compose.shows("Mark all as read") }
            }
            waitText("Third note")
            AppHarness.screenshot(scenario.activity(), "control-notifications")
            // Opening one note marks it read, taking the count from 3 to 2.
            click("Second note")
            waitFor("2 unread") { bell() == "2" }
            click("Mark all as read")
            // bell() gives an empty badge text when nothing is unread.
            waitFor("none unread") { bell() == "" }
            click("Close")
        }
    }

    @Test
    fun autoEpgStaysOffWhenTheAnswerDisablesIt() {
        // The server's flags turn auto_epg off although the profile's IPTV prefs below have
        // autoEpgEnabled true.
        control("POST", """{"flags":{"auto_epg":false}}""")
        AppHarness.seedSettings {
            it[stringPreferencesKey("profile_p1_iptv_m3u_url")] = "${AppHarness.serverUrl}/playlist.m3u"
            it[stringPreferencesKey("profile_p1_iptv_prefs")] = """{"epgSetupDone":true,"autoEpgEnabled":true}"""
        }
        AppHarness.launch().use {
            waitText("Trending Movies")
            waitFor("the answer's flags") { RemoteFlags.isDisabled("auto_epg") }
            // Up moves focus to the sidebar; Right steps from HOME to TV by the distance of their
            // ordinals, and Center opens live TV.
            key(android.view.KeyEvent.KEYCODE_DPAD_UP)
            repeat(SidebarItem.TV.ordinal - SidebarItem.HOME.ordinal) { key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT) }
            key(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            click("Family")
            // The guide is in, and the country packs were never fetched for the channels it lacks.
            waitFor("the provider's guide") { listOf("Little Comets", "Copper Fox Shorts", "Story Time", "Draw Along").any { compose.shows(it) } }
            // A channel the provider's guide lacks still lists, and the server counts no country
            // pack served, so no fetch ran for it.
            assertTrue(compose.shows("DE: Wissen Plus"))
            assertEquals(0, control("GET").getInt("epgPacksServed"))
        }
    }

    @Test
    fun withTheOptInSessionsAndScreenViewsAreFlushedAndNothingWithout() {
        // The posts of this install (an earlier test's app may still be flushing).
        fun posts(): List<JSONObject> {
            // The install id in the app_control preferences tells this app's posts apart from
            // those of earlier tests' apps, which may still flush to the same server.
            val installId = AppHarness.context.getSharedPreferences("app_control", Context.MODE_PRIVATE).getString("install_id", null)
            val all = telemetry()
            return List(all.length()) { all.getJSONObject(it) }.filter { it.getString("installId") == installId }
        }
        fun JSONObject.list(name: String): List<JSONObject> = getJSONArray(name).let { a -> List(a.length()) { a.getJSONObject(it) } }
        AppHarness.launch(phone).use { scenario ->
            waitText("Trending Movies")
            // The first stop comes while diagnostics is still off, so home's screen view goes
            // unrecorded; the opt-in is written before the app resumes.
            scenario.moveToState(Lifecycle.State.CREATED)
            diagnostics(true)
            scenario.moveToState(Lifecycle.State.RESUMED)
            compose.onAllNodes(button("Watchlist")).onFirst().performClick()
            waitFor("the watchlist") { compose.shows("MY WATCHLIST") && ScreenTracker.route == "watchlist" }
            scenario.moveToState(Lifecycle.State.CREATED)
            // Stopping flushes; the wait ends once a session with one screen view and at least one
            // event has arrived.
            waitFor("the flush") { posts().let { p -> p.flatMap { it.list("sessions") }.any { it.getInt("screenCount") == 1 } && p.flatMap { it.list("events") }.isNotEmpty() } }
        }
        // The opted-in session with its screen view; home, seen while off, is in no post. The first
        // stop's flush may run once the opt-in is on and send the live session as a snapshot first.
        val sent = posts()
        val sessions = sent.flatMap { it.list("sessions") }
        // Every sent session carries the same id: a snapshot and the final session both describe
        // the one live session.
        assertEquals(1, sessions.map { it.getString("sessionId") }.distinct().size)
        assertEquals(1, sessions.last().getInt("screenCount"))
        val events = sent.flatMap { it.list("events") }
        // Only the watchlist view is sent; home was seen before the opt-in.
        assertEquals(listOf("screen:watchlist"), events.map { it.getString("type") + ":" + it.getString("name") })
    }

    @Test
    fun aFailedPostKeepsTheQueueForTheNextFlush() {
        // The opt-in comes before the start, so home's screen view is recorded.
        diagnostics(true)
        control("POST", """{"telemetryUnavailable":true}""")
        AppHarness.launch(phone).use { scenario ->
            waitText("Trending Movies")
            scenario.moveToState(Lifecycle.State.CREATED)
            // The first stop makes a flush, which the server refuses and counts.
            waitFor("the refused post") { control("GET").getInt("telemetryRefused") == 1 }
            control("POST", """{"telemetryUnavailable":false}""")
            scenario.moveToState(Lifecycle.State.RESUMED)
            // A second session and a second stop; this flush carries the queue kept from the
            // refused post as well as the new session.
            scenario.moveToState(Lifecycle.State.CREATED)
            waitFor("the flush") { telemetry().length() > 0 }
        }
        val post = telemetry().getJSONObject(0)
        // Two sessions in one post show that the first session's queue survived the refused post.
        assertEquals(2, post.getJSONArray("sessions").length())
        // The first event is home's screen view from the first session.
        assertEquals("home", post.getJSONArray("events").getJSONObject(0).getString("name"))
    }
}
