package com.solnovex.iptv.ui.screens.onboarding

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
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

/** Issue 5: the onboarding jobs, each from a fresh install's start against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var app: ActivityScenario<MainActivity>

    @Before
    fun freshInstall() {
        AppHarness.resetStores()
        runBlocking { AppHarness.context.authDataStore.edit { it.clear() } }
    }

    @After
    fun close() {
        if (::app.isInitialized) app.close()
        runBlocking { AppHarness.context.authDataStore.edit { it.clear() } }
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    /** Lets time pass on the main thread (delays, polls) while background work reaches it. */
    private fun pass(ms: Long) {
        repeat((ms / 100).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(15)
        }
        compose.waitForIdle()
    }

    private fun waitFor(text: String, timeoutMs: Long = 20_000) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!compose.shows(text, substring = true)) {
            check(System.currentTimeMillis() < end) { "no \"$text\" on screen:\n${compose.screenText()}" }
            pass(100)
        }
    }

    private fun click(text: String) {
        waitFor(text)
        compose.onAllNodes(hasText(text)).onFirst().performClick()
        pass(300)
    }

    /** Types into the field whose hint is [hint] (the onboarding fields are EditTexts). */
    private fun type(hint: String, value: String) {
        fun find(v: View): EditText? = when (v) {
            is EditText -> v.takeIf { it.hint?.toString() == hint }
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        compose.runOnUiThread { find(app.activity().window.decorView)!!.setText(value) }
        pass(200)
    }

    private fun <T> setting(key: Preferences.Key<T>): T? = runBlocking { AppHarness.context.settingsDataStore.data.first()[key] }

    private fun profileSetting(name: String): String? =
        setting(stringPreferencesKey("profile_${setting(stringPreferencesKey("active_profile_id"))}_$name"))

    private fun start() {
        app = AppHarness.launch()
        waitFor("Welcome")
    }

    // ── jobs ────────────────────────────────────────────────────────────────

    @Test
    fun guestPersonalisationIsSavedAndApplied() {
        start()
        assertFalse(compose.shows("Use Google Account")) // GMS_ENABLED is false: no Google choice
        click("Continue as Guest")
        click("App Language")
        click("English")
        click("Next")
        type("Enter a name", "Ada")
        click("Next")
        click("Midnight")
        click("Next")
        click("Landscape")
        click("Next")
        click("Subtitles")
        click("On")
        click("Next")
        waitFor("What would you like to set up?")
        AppHarness.screenshot(app.activity(), "onboarding-features")

        assertEquals("en", setting(APP_LANGUAGE_KEY))
        assertEquals("midnight", setting(THEME_ID_KEY))
        assertTrue(setting(stringPreferencesKey("profiles"))!!.contains("\"Ada\""))
        assertEquals("Landscape", profileSetting("card_layout_mode"))
        assertEquals("English", profileSetting("default_subtitle"))
    }

    @Test
    fun finishingMarksOnboardingDoneAndTheNextStartSkipsIt() {
        start()
        click("Continue as Guest")
        repeat(5) { click("Next") }
        click("Live TV (IPTV)") // unticks the default feature
        click("Next")
        click("Save & Finish")
        click("Start Watching")
        waitFor("home")
        assertEquals(ONBOARDING_STATE_DONE, setting(ONBOARDING_STATE_KEY))
        app.close()

        app = AppHarness.launch()
        waitFor("home")
        assertFalse(compose.shows("Welcome"))
    }
}
