/*
 * Drives the app's onboarding under Robolectric, one test per onboarding job, each from cleared
 * stores and a signed-out start. Tests reach the UI through helpers that build on each other: pass
 * advances the paused main looper, waitFor polls the semantics tree with it, click and next build
 * on waitFor, and next also waits until the visible text changes so a step transition has
 * finished. Outcomes are checked by reading the settings and auth DataStores directly and, for
 * cloud backups and sign-in approvals, by HTTP calls to AppHarness.serverUrl. freshInstall runs
 * before each test and close after it, because the stores and the server's backup rows outlive a
 * single test.
 */
package com.solnovex.iptv.ui.screens.onboarding

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import com.solnovex.iptv.MainActivity
import com.solnovex.iptv.data.repository.authDataStore
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.util.APP_LANGUAGE_KEY
import com.solnovex.iptv.util.THEME_ID_KEY
import com.solnovex.iptv.util.settingsDataStore
import java.io.ByteArrayInputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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

/** The onboarding jobs, each from a fresh install's start against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingFlowTest {
    /**
     * An empty rule launches nothing, so each test starts the activity itself through start or
     * AppHarness.launch, and the rule then finds the Compose content that activity hosts.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Set by start and reassigned on a relaunch, so close always closes the scenario that is open
     * last.
     */
    private lateinit var app: ActivityScenario<MainActivity>

    /**
     * Clears settings and auth before every test. The backup call passes JSONObject.NULL rather
     * than Kotlin null because backup writes only for a non-null value, so the viewer row is
     * upserted with a null settings value and any backup an earlier test left there is gone.
     */
    @Before
    fun freshInstall() {
        AppHarness.resetStores()
        runBlocking { AppHarness.context.authDataStore.edit { it.clear() } }
        // The stand-in keeps backups while it runs: the viewer account starts without one.
        backup("viewer@example.com", "viewer-pass-1", write = JSONObject.NULL)
    }

    @After
    fun close() {
        // A test that fails before start never sets app, and the check keeps close from throwing
        // UninitializedPropertyAccessException on top of that failure.
        if (::app.isInitialized) app.close()
        runBlocking { AppHarness.context.authDataStore.edit { it.clear() } }
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    /** Lets time pass on the main thread (delays, polls) while background work reaches it. */
    private fun pass(ms: Long) {
        // Advances in 100 ms steps, for example pass(1_000) makes 10 steps and pass(50) rounds to
        // 0 and is raised to 1. The short real sleep gives network threads time to post their
        // results to the looper before the next step.
        repeat((ms / 100).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(15)
        }
        compose.waitForIdle()
    }

    /**
     * The timeout is wall-clock time, not looper time, and matching is by substring. On timeout
     * the message includes every text on screen.
     */
    private fun waitFor(text: String, timeoutMs: Long = 20_000) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!compose.shows(text, substring = true)) {
            check(System.currentTimeMillis() < end) { "no \"$text\" on screen:\n${compose.screenText()}" }
            pass(100)
        }
    }

    /**
     * waitFor matches substrings, but the click goes to the first node whose whole text equals
     * text, then lets 300 ms pass for the reaction.
     */
    private fun click(text: String) {
        waitFor(text)
        compose.onAllNodes(hasText(text)).onFirst().performClick()
        pass(300)
    }

    /**
     * Flattens every text fragment of every node into a set, which next uses as a before-and-after
     * snapshot.
     */
    private fun texts(): Set<String> = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
        .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }.toSet()

    /** Clicks [text] and waits until the step (or mode) changed and its transition ended. */
    private fun next(text: String = "Next") {
        // Takes the snapshot before clicking so that a step change can be detected. A click that
        // leaves the set of texts equal, even if order or duplicates changed, fails after 20
        // seconds. The extra second on the Compose clock runs the step's enter animation to its
        // end.
        waitFor(text)
        val before = texts()
        click(text)
        val end = System.currentTimeMillis() + 20_000
        while (texts() == before) {
            check(System.currentTimeMillis() < end) { "\"$text\" changed nothing:\n${compose.screenText()}" }
            pass(100)
        }
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
    }

    /** Types into the field whose hint is [hint] (the onboarding fields are EditTexts). */
    private fun type(hint: String, value: String) {
        // Searches the Android view tree depth first, because these fields are not found through
        // Compose semantics. The !! fails at once when no EditText has that hint, and setText runs
        // on the UI thread because it touches views.
        fun find(v: View): EditText? = when (v) {
            is EditText -> v.takeIf { it.hint?.toString() == hint }
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        compose.runOnUiThread { find(app.activity().window.decorView)!!.setText(value) }
        pass(200)
    }

    /**
     * Reads one snapshot of the settings store and returns null when the key was never written.
     */
    private fun <T> setting(key: Preferences.Key<T>): T? = runBlocking { AppHarness.context.settingsDataStore.data.first()[key] }

    /**
     * Per-profile keys are named profile_<active id>_<name>, for example active id fam1 and name
     * card_layout_mode give profile_fam1_card_layout_mode. With no active profile the id is
     * interpolated as the text null.
     */
    private fun profileSetting(name: String): String? =
        setting(stringPreferencesKey("profile_${setting(stringPreferencesKey("active_profile_id"))}_$name"))

    /** Waits for a reload that ends with more than [count] channels; returns the new count. */
    private fun loadedAbove(count: Int): Int {
        // The count is the text before the first space of the first node ending in " channels
        // loaded", for example "412 channels loaded" gives 412, and 0 when no such text is shown.
        // Polling stops once the count exceeds count, and the value is then read again through
        // channelsLoaded.
        val end = System.currentTimeMillis() + 20_000
        while ((texts().firstOrNull { it.endsWith(" channels loaded") }?.substringBefore(" ")?.toInt() ?: 0) <= count) {
            check(System.currentTimeMillis() < end) { "not more than $count channels:\n${compose.screenText()}" }
            pass(100)
        }
        return channelsLoaded()
    }

    /**
     * Waits for the status text, then parses what comes before " channels", for example "120
     * channels loaded" gives 120.
     */
    private fun channelsLoaded(): Int = textWith(" channels loaded").substringBefore(" channels").trim().toInt()

    /** Guest to the IPTV step with the default features. */
    private fun guestToIptv() {
        // Live TV is ticked by default on the features step, so one Next from there opens the IPTV
        // step.
        guestToFeatures()
        next()
        waitFor("Add your IPTV")
    }

    private fun start() {
        // Every test begins here, waiting for the welcome screen before it touches anything.
        app = AppHarness.launch()
        waitFor("Welcome")
    }

    /** Fills the text fields of the open input modal in order, then confirms it. */
    private fun fill(vararg values: String) {
        // Waits until the modal shows at least as many editable nodes as values and fills them by
        // index in semantics order. For Xtream Codes that order is address, user name, password.
        compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size >= values.size }
        values.forEachIndexed { i, v -> compose.onAllNodes(hasSetTextAction())[i].performTextInput(v) }
        click("OK")
    }

    /**
     * The pause after the email lets the app decide whether the account exists before the password
     * field is used. Sign In is pressed without waiting for the result.
     */
    private fun signIn(email: String, password: String) {
        click("Use Email & Password")
        type("Email", email)
        pass(1_000) // the registered check runs once typing pauses
        type("Password", password)
        click("Sign In")
    }

    /** Text of the first node that shows [part]. */
    private fun textWith(part: String): String {
        // Joins every text fragment of the first matching node, so a label and its value in one
        // node come back as one string.
        waitFor(part)
        return compose.onAllNodes(hasText(part, substring = true)).fetchSemanticsNodes().first()
            .config[SemanticsProperties.Text].joinToString("") { it.text }
    }

    /** The first text on screen that matches [pattern] whole (a code shown to type elsewhere). */
    private fun textMatching(pattern: String): String {
        // Unlike waitFor, the regex has to match a whole text, which lets a short code be told
        // apart from longer labels. Nodes without text yield an empty list instead of throwing.
        val regex = Regex(pattern)
        var found: String? = null
        val end = System.currentTimeMillis() + 20_000
        while (found == null) {
            check(System.currentTimeMillis() < end) { "no text like $pattern:\n${compose.screenText()}" }
            found = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
                .fetchSemanticsNodes().flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
                .firstOrNull { regex.matches(it) }
            if (found == null) pass(200)
        }
        return found
    }

    /** Approves a pending sign-in on the stand-in, as the user does on the service's page. */
    private fun approve(kind: String, code: String) {
        // The kind and code are put into the query as given. Any non-2xx response fails the test
        // with the kind and code in the message.
        val ok = http.newCall(Request.Builder().url("${AppHarness.serverUrl}/_standin/approve?kind=$kind&code=$code").build())
            .execute().use { it.isSuccessful }
        assertTrue("approve $kind $code", ok)
    }

    /**
     * One client serves approvals, backup reads and writes, and the playlist download in
     * iptvSourcesLoadWithProgressAndStatus.
     */
    private val http = OkHttpClient()
    private val json = "application/json".toMediaType()

    /** The account's backup row on the stand-in (Supabase `profiles`), read or written with its own sign-in. */
    private fun backup(email: String, password: String, write: Any? = null): JSONObject? {
        // Signs in with the password grant to get a token and the user id, which keys the profiles
        // row. A non-null write is upserted with merge-duplicates before the read, so the result
        // reflects it. The result is null when no row exists or its settings are not an object, as
        // after JSONObject.NULL.
        fun req(path: String) = Request.Builder().url("${AppHarness.serverUrl}/supabase/$path").header("apikey", "standin-anon-key")
        val session = http.newCall(req("auth/v1/token?grant_type=password")
            .post(JSONObject().put("email", email).put("password", password).toString().toRequestBody(json)).build())
            .execute().use { JSONObject(it.body!!.string()) }
        val token = session.getString("access_token")
        val id = session.getJSONObject("user").getString("id")
        if (write != null) {
            http.newCall(req("rest/v1/profiles?on_conflict=id").header("Authorization", "Bearer $token")
                .header("Prefer", "resolution=merge-duplicates")
                .post(JSONObject().put("id", id).put("settings", write).toString().toRequestBody(json)).build()).execute().close()
        }
        return http.newCall(req("rest/v1/profiles?id=eq.$id&select=settings").header("Authorization", "Bearer $token").build())
            .execute().use { JSONArray(it.body!!.string()).optJSONObject(0)?.optJSONObject("settings") }
    }

    /**
     * A version 1 backup whose active profile fam1 has the emerald theme and Landscape cards, the
     * values the restore test asserts after restoring.
     */
    private val familyBackup = JSONObject("""{"version":1,"appLanguage":"en","themeId":"emerald",
        "profiles":[{"id":"fam1","name":"Family Room","avatarColor":4283215696,"avatarId":7}],"activeProfileId":"fam1",
        "profileSettingsById":{"fam1":{"defaultSubtitle":"English","cardLayoutMode":"Landscape","contentLanguage":"en-US"}}}""")

    /** From the welcome screen to the first feature step, as a guest with the default choices. */
    private fun guestToFeatures() {
        // The five Next presses pass the language, profile, theme, layout and playback steps, in
        // the order guestPersonalisationIsSavedAndApplied visits them.
        next("Continue as Guest")
        repeat(5) { next() }
        waitFor("What would you like to set up?")
    }

    // ── jobs ────────────────────────────────────────────────────────────────

    @Test
    fun guestPersonalisationIsSavedAndApplied() {
        // Chooses a value other than the default on every personal step, then checks each stored
        // value, covering global keys and keys scoped to the active profile.
        start()
        next("Continue as Guest")
        click("App Language")
        click("English")
        click("Content Language")
        click("German")
        next()
        type("Enter a name", "Ada")
        // Index 2 is the third clickable node inside a scrolling container, and the assertion
        // below expects it to be stored as avatarId 3.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction()))[2].performClick() // the third avatar
        pass(300)
        next()
        click("Midnight")
        next()
        click("Landscape")
        next()
        click("Subtitles")
        click("On")
        click("Audio Language")
        click("German")
        click("Max Quality")
        click("1080p")
        click("Dolby Vision Compatibility")
        compose.onAllNodes(hasText("On")).onLast().performClick() // the picker's, not the subtitle row's
        pass(300)
        next()
        waitFor("What would you like to set up?")
        AppHarness.screenshot(app.activity(), "onboarding-features")

        assertEquals("en", setting(APP_LANGUAGE_KEY))
        assertEquals("midnight", setting(THEME_ID_KEY))
        val profiles = setting(stringPreferencesKey("profiles"))!!
        // The pattern accepts either key order, and [^}]* keeps both keys inside the same profile
        // object.
        assertTrue(profiles, Regex(""""name":"Ada"[^}]*"avatarId":3|"avatarId":3[^}]*"name":"Ada"""").containsMatchIn(profiles))
        // The German content language is stored as the tag de-DE, while App Language English is
        // stored as en.
        assertEquals("de-DE", profileSetting("content_language"))
        assertEquals("Landscape", profileSetting("card_layout_mode"))
        assertEquals("English", profileSetting("default_subtitle"))
        assertEquals("German", profileSetting("default_audio_language"))
        assertEquals("1080p", profileSetting("auto_play_max_quality"))
        // Built like profileSetting, which reads only string keys, because this flag is a boolean.
        assertEquals(true, setting(androidx.datastore.preferences.core.booleanPreferencesKey(
            "profile_${setting(stringPreferencesKey("active_profile_id"))}_dolby_vision_compat_enabled")))
    }

    @Test
    fun finishingMarksOnboardingDoneAndTheNextStartSkipsIt() {
        // With Live TV unticked the flow goes from features straight to extras. After finishing,
        // the state and the chosen extra are stored, and a second launch opens on the home screen
        // without Welcome.
        start()
        next("Continue as Guest")
        repeat(5) { next() }
        click("Live TV (IPTV)") // unticks the default feature
        next()
        pass(1_000) // the extras' stored values load on entering the step
        click("Spoiler Blur")
        next("Save & Finish")
        click("Start Watching")
        waitFor("Trending Movies")
        assertEquals(ONBOARDING_STATE_DONE, setting(ONBOARDING_STATE_KEY))
        assertEquals(true, setting(androidx.datastore.preferences.core.booleanPreferencesKey(
            "profile_${setting(stringPreferencesKey("active_profile_id"))}_spoiler_blur")))
        // Closed by hand before reassigning app, so the After hook closes only the second
        // scenario.
        app.close()

        app = AppHarness.launch()
        waitFor("Trending Movies")
        assertFalse(compose.shows("Welcome"))
    }

    @Test
    fun emailSignInAfterTheRegisteredCheck() {
        // Waits for the message of the registered check, so the password goes to an existing
        // account, then reads the signed-in email from the auth store.
        start()
        click("Use Email & Password")
        type("Email", "viewer@example.com")
        waitFor("Welcome back. Enter your password.")
        type("Password", "viewer-pass-1")
        click("Sign In")
        waitFor("Choose your language")
        val session = runBlocking { AppHarness.context.authDataStore.data.first() }
        assertEquals("viewer@example.com", session[stringPreferencesKey("auth_user_email")])
    }

    @Test
    fun emailRulesBlockedAccountWrongPasswordResetAndNewAccount() {
        // Runs every case on one sign-in screen, where type replaces each field's text. The order
        // is a blocked account with its reason, a wrong password with reset, and a new address
        // whose 5-character password falls below the 8-character minimum.
        start()
        signIn("banned@example.com", "banned-pass-3")
        waitFor("This account is blocked.")
        waitFor("Reason: Account blocked for abuse")

        type("Email", "viewer@example.com")
        pass(1_000)
        type("Password", "not-the-password")
        click("Sign In")
        waitFor("Invalid login credentials")
        click("Forgot password")
        waitFor("We sent a link to reset your password.")

        type("Email", "brand-new@example.com")
        waitFor("New here? Choose a password of at least 8 characters.")
        type("Password", "short")
        click("Create your account")
        waitFor("The password needs at least 8 characters.")
        type("Password", "long-enough-1")
        click("Create your account")
        waitFor("Choose your language")
    }

    @Test
    fun googleSignInWithoutAnAccountFallsBack() {
        // The Robolectric device has no Google account, so the button must show the fallback
        // message.
        start()
        click("Use Google Account")
        waitFor("No Google account is available on this device. Use email or the QR code.")
    }

    @Test
    fun qrCodeSignIn() {
        // For a shown "Code: X" the text after the label is the code, which is approved as kind
        // tv. The app only finds the approval on its next poll.
        start()
        AppHarness.screenshot(app.activity(), "onboarding-welcome")
        val code = textWith("Code: ").substringAfter("Code: ").trim()
        approve("tv", code)
        pass(4_000) // the code is polled every few seconds
        waitFor("Choose your language")
        val session = runBlocking { AppHarness.context.authDataStore.data.first() }
        assertEquals("viewer@example.com", session[stringPreferencesKey("auth_user_email")])
    }

    @Test
    fun signInWithABackupRestoresIt() {
        // The backup is seeded before launch, so signing in finds it. The later loop waits on the
        // server until the finished setup has uploaded the added playlist into the backup.
        backup("family@example.com", "family-pass-2", write = familyBackup)
        start()
        signIn("family@example.com", "family-pass-2")
        waitFor("Restore your backup?")
        AppHarness.screenshot(app.activity(), "onboarding-restore")
        next("Restore Settings")
        // The restored language, profile, theme, layout and playback steps are skipped.
        waitFor("What would you like to set up?")
        assertEquals("emerald", setting(THEME_ID_KEY))
        assertTrue(setting(stringPreferencesKey("profiles"))!!.contains("Family Room"))
        assertEquals("Landscape", profileSetting("card_layout_mode"))

        // Signed in, what is set after the restore (here a playlist) is in the backup once setup ends.
        next()
        click("M3U Link")
        fill("${AppHarness.serverUrl}/playlist.m3u")
        channelsLoaded()
        // Presses Next until Save & Finish appears, so the test holds whatever steps remain after
        // the restore.
        while (!compose.shows("Save & Finish")) next()
        next("Save & Finish")
        click("Start Watching")
        compose.waitUntil(10_000) {
            pass(100)
            backup("family@example.com", "family-pass-2")!!.optJSONObject("iptvProfileStates")?.toString()
                ?.contains("/playlist.m3u") == true
        }
    }

    @Test
    fun startingFreshReplacesTheBackupWithTheLocalSettings() {
        // After Start Fresh the local profiles key is absent and the uploaded backup holds an
        // empty profiles array. The pause gives the upload time.
        backup("family@example.com", "family-pass-2", write = familyBackup)
        start()
        signIn("family@example.com", "family-pass-2")
        next("Start Fresh")
        waitFor("Choose your language")
        assertEquals(null, setting(stringPreferencesKey("profiles")))
        pass(500)
        assertEquals(0, backup("family@example.com", "family-pass-2")!!.getJSONArray("profiles").length())
    }

    @Test
    fun iptvSourcesLoadWithProgressAndStatus() {
        // Signing in makes the phone option appear. The six Next presses pass the five personal
        // steps and the features step. Each source adds to the total, so every load waits for a
        // count above the previous one.
        start()
        signIn("viewer@example.com", "viewer-pass-1")
        waitFor("Choose your language")
        repeat(6) { next() }
        click("Use Your Phone") // signed in: the phone panel's QR
        waitFor("panel.example/iptv")
        click("Cancel")
        pass(500)

        click("M3U Link")
        fill("${AppHarness.serverUrl}/playlist.m3u")
        val m3u = channelsLoaded()
        AppHarness.screenshot(app.activity(), "onboarding-iptv")

        click("Xtream Codes")
        fill(AppHarness.serverUrl, "demo", "demo-pass")
        val withXtream = loadedAbove(m3u)

        click("Stalker Portal")
        fill("${AppHarness.serverUrl}/stalker/c/", "00:1A:79:00:00:01")
        val withStalker = loadedAbove(withXtream)

        // A playlist file picked in the document picker.
        val file = Uri.parse("content://com.example.files/channels.m3u")
        // Its own stream addresses: channels with an address already loaded are not added twice.
        val bytes = http.newCall(Request.Builder().url("${AppHarness.serverUrl}/playlist.m3u").build()).execute()
            .use { it.body!!.string() }.replace("/channel/", "/local/").toByteArray()
        // Makes the Robolectric content resolver return the rewritten playlist for this URI when
        // the app opens it.
        shadowOf(AppHarness.context.contentResolver).registerInputStream(file, ByteArrayInputStream(bytes))
        click("Local File")
        // Answers the picker intent the app started with RESULT_OK and the file's URI, as if the
        // user had picked the file.
        compose.runOnUiThread {
            val shadow = shadowOf(app.activity())
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        }
        // The /local/ addresses are all new, so the local file adds exactly as many channels as
        // the M3U link did.
        assertEquals(withStalker + m3u, loadedAbove(withStalker))
    }

    @Test
    fun iptvErrorsWrongPasswordAndUnreachableHost() {
        // A failed Xtream sign-in and a host that does not answer must both show the error, and no
        // channel count may appear.
        start()
        guestToIptv()
        assertFalse(compose.shows("Use Your Phone")) // a guest has no cloud copy to continue on the phone
        click("Xtream Codes")
        fill(AppHarness.serverUrl, "demo", "wrong-pass")
        waitFor("Couldn't load the playlist")

        click("M3U Link")
        fill("http://127.0.0.1:9/unreachable.m3u")
        pass(2_000)
        waitFor("Couldn't load the playlist")
        assertFalse(compose.shows("channels loaded", substring = true))
    }

    @Test
    fun epgManualCountriesAreSaved() {
        // The playlist is loaded first so the manual picker opens with its country ticked. The
        // stored list keeps that order, with the added country after it.
        start()
        guestToIptv()
        click("M3U Link")
        fill("${AppHarness.serverUrl}/playlist.m3u")
        channelsLoaded()
        next()
        waitFor("TV Guide")
        click("Manual")
        pass(1_000) // the picker opens with an animation, the playlist's country (DE) ticked
        click("TR")
        click("OK")
        waitFor("2 countries selected")
        next()
        waitFor("Extras")
        // The prefs are written in the background, so this polls the store instead of reading
        // once.
        compose.waitUntil(5_000) { pass(100); profileSetting("iptv_prefs")?.contains("\"TR\"") == true }
        val prefs = JSONObject(profileSetting("iptv_prefs")!!)
        assertEquals("[\"DE\",\"TR\"]", prefs.getJSONArray("epgCountries").toString())
        assertFalse(prefs.getBoolean("autoEpgSourcesEnabled"))
        assertTrue(prefs.getBoolean("epgSetupDone"))
    }

    @Test
    fun epgAutomaticAndByCountryAreStoredApart() {
        // Without a playlist, Automatic stores no country list. Going back and choosing By Country
        // then stores the single country the assertion expects.
        start()
        guestToIptv()
        next()
        click("Automatic")
        next()
        waitFor("Extras")
        compose.waitUntil(5_000) { pass(100); profileSetting("iptv_prefs")?.contains("\"epgSetupDone\":true") == true }
        var prefs = JSONObject(profileSetting("iptv_prefs")!!)
        assertTrue(prefs.isNull("epgCountries") || !prefs.has("epgCountries"))
        assertTrue(prefs.getBoolean("autoEpgSourcesEnabled"))

        next("Back")
        pass(1_000) // the stored EPG choice is read on entering the step
        click("By Country")
        next()
        waitFor("Extras")
        compose.waitUntil(5_000) { pass(100); profileSetting("iptv_prefs")?.contains("\"US\"") == true }
        prefs = JSONObject(profileSetting("iptv_prefs")!!)
        assertEquals("[\"US\"]", prefs.getJSONArray("epgCountries").toString())
    }

    @Test
    fun addonByLinkAndHomeServersByPasswordAndByCode() {
        // Only Addons and Home Server are ticked, so the first Next opens the addon step and the
        // second the home server step. Plex is linked by a four-character code, and a wrong
        // Jellyfin password must show the failure text.
        start()
        guestToFeatures()
        click("Live TV (IPTV)")
        click("Addons")
        click("Home Server")
        next()
        click("Add by Link")
        fill("${AppHarness.serverUrl}/addon/manifest.json")
        waitFor("Added Stand-in Catalog")
        next()

        click("Sign In with Password")
        fill("${AppHarness.serverUrl}/jellyfin", "jelly", "jelly-pass")
        waitFor("· Jellyfin")

        click("Plex")
        click("Sign In with Code")
        approve("plex", textMatching("[A-Z0-9]{4}"))
        pass(4_000)
        waitFor("Stand-in Plex · Plex")
        AppHarness.screenshot(app.activity(), "onboarding-home-server")

        click("Jellyfin")
        click("Sign In with Password")
        fill("${AppHarness.serverUrl}/jellyfin", "jelly", "wrong")
        waitFor("Sign-in failed. Check the address and your details.")
    }

    @Test
    fun accountsLinkByDeviceCode() {
        // Each service is linked by approving its shown code. The TMDB code is the last path
        // segment of its link.
        start()
        guestToFeatures()
        click("Live TV (IPTV)")
        click("Accounts")
        next()

        click("TMDB")
        approve("tmdb", textMatching(".*themoviedb\\.org/authenticate/\\w+").substringAfterLast('/'))
        pass(4_000)
        waitFor("Connected")

        click("Trakt.tv")
        approve("trakt", textMatching("[A-Z0-9]{8}"))
        pass(6_000)
        compose.waitUntil(10_000) { pass(100); profileSetting("trakt_access_token") != null }

        click("SIMKL")
        // The lookahead rejects the title SIMKL, which itself is five capitals and would otherwise
        // match first.
        approve("simkl", textMatching("(?!SIMKL)[A-Z0-9]{5}"))
        pass(6_000)
        // Unlike the Trakt token, the SIMKL token is read from a global key, not a per-profile
        // key.
        compose.waitUntil(10_000) { pass(100); setting(stringPreferencesKey("simkl_access_token")) != null }
        assertTrue(profileSetting("tmdb_account")!!.contains("standin_viewer"))
        assertTrue(profileSetting("trakt_access_token")!!.isNotBlank())
    }
}
