package com.solnovex.iptv.testing

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.solnovex.iptv.MainActivity
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.authDataStore
import com.solnovex.iptv.data.repository.streamDataStore
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_DONE
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_KEY
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY
import com.solnovex.iptv.util.settingsDataStore
import com.solnovex.iptv.util.traktDataStore
import androidx.mediarouter.media.MediaRouter
import com.solnovex.iptv.ui.components.NotificationUiState
import com.solnovex.standin.CastDevice
import com.solnovex.standin.StandInServer
import java.io.File
import java.net.BindException
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app as its start does, for Robolectric tests and the start command: the stand-in
 * server, the stored state the start reads, the device, MainActivity, then what the screen shows.
 * Tests run it with `createEmptyComposeRule()` and `@GraphicsMode(NATIVE)` (for screenshots).
 */
object AppHarness {

    /** Screen qualifiers and whether the device has a touchscreen (without one the app is TV). */
    enum class Device(val qualifiers: String, val touch: Boolean) {
        TV("w960dp-h540dp-land-television-mdpi", false),
        PHONE("w411dp-h891dp-port-mdpi", true),
        TABLET("w1024dp-h768dp-land-mdpi", true),
    }

    /**
     * Base URL of the stand-in server (BuildConfig's URLs point at it), started once per JVM:
     * Robolectric may load this class in several sandboxes, the first one binds the port.
     */
    val serverUrl: String by lazy {
        val port = StandInServer.defaultPort()
        try {
            StandInServer.start(port)
        } catch (e: BindException) {
            // Already serving from another sandbox of this JVM.
        }
        "http://127.0.0.1:$port"
    }

    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Empties the DataStores the start reads. They are process-wide singletons that outlive a
     * test (SharedPreferences and files start empty in each test).
     */
    fun resetStores(): Unit = runBlocking {
        context.settingsDataStore.edit { it.clear() }
        context.traktDataStore.edit { it.clear() }
        context.streamDataStore.edit { it.clear() }
        context.authDataStore.edit { it.clear() }
    }

    /** Writes the settings DataStore (keys of util/SettingsDataStore.kt, onboarding state ...). */
    fun seedSettings(block: (MutablePreferences) -> Unit): Unit = runBlocking {
        context.settingsDataStore.edit { block(it) }
    }

    /** The settings of an app that has been set up: onboarding done, profile selection skipped, then [more]. */
    fun seedFinishedSetup(more: (MutablePreferences) -> Unit = {}) = seedSettings {
        it[ONBOARDING_STATE_KEY] = ONBOARDING_STATE_DONE
        it[SKIP_PROFILE_SELECTION_KEY] = true
        more(it)
    }

    /** Stores [profiles] as ProfileRepository keeps them, the first one active. */
    fun seedProfiles(vararg profiles: Profile) = seedSettings {
        it[stringPreferencesKey("profiles")] = Gson().toJson(profiles.toList())
        profiles.firstOrNull()?.let { p -> it[stringPreferencesKey("active_profile_id")] = p.id }
    }

    /** Screen size and touchscreen of [device]; applies to activities started afterwards. */
    fun setDevice(device: Device) {
        RuntimeEnvironment.setQualifiers(device.qualifiers)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, device.touch)
    }

    private var startedApp: Context? = null

    /** Starts the app as the launcher does: androidx.startup's initializers once, then MainActivity. */
    fun launch(device: Device = Device.TV): ActivityScenario<MainActivity> {
        serverUrl
        setDevice(device)
        if (startedApp !== context) {
            // Each test has a new app and Robolectric a new platform media router: the library's
            // router of the last test goes, and the stand-in Cast device joins the new one.
            MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)
            CastDevice.install(context)
            // Robolectric creates no content providers; a device runs this one before the activity.
            Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
            // The bell's popup state lives as long as the process: a test that ended with it open does not open it in the next.
            NotificationUiState.popupVisible = false
            startedApp = context
        }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    fun <A : Activity> ActivityScenario<A>.activity(): A {
        var found: A? = null
        onActivity { found = it }
        return found!!
    }

    /** The player of the first PlayerView on [scenario]'s screen, or null when none shows. */
    fun player(scenario: ActivityScenario<*>): Player? {
        fun find(view: View): PlayerView? = view as? PlayerView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var player: Player? = null
        scenario.onActivity { player = find(it.window.decorView)?.player }
        return player
    }

    /** The URI [player] plays. */
    fun playing(scenario: ActivityScenario<*>): String? =
        player(scenario)?.currentMediaItem?.localConfiguration?.uri?.toString()

    /** Waits until a node shows [text] (whole text, or a part with [substring]). */
    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
        waitUntil(timeoutMs) {
            onAllNodes(androidx.compose.ui.test.hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Moves the main looper's and Compose's clocks by [ms] (debounces, delays, animations). */
    fun ComposeTestRule.idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        mainClock.advanceTimeBy(ms)
    }

    /** Waits until [done] while moving both clocks; fails with the screen's text after [timeoutMs]. */
    fun ComposeTestRule.waitFor(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what; screen:\n${screenText()}" }
            idle(50)
            Thread.sleep(20)
        }
    }

    /** Whether a node shows [text] now. */
    fun ComposeTestRule.shows(text: String, substring: Boolean = false): Boolean =
        onAllNodes(androidx.compose.ui.test.hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

    /** Phone: the shell's watchlist button, then [title]'s card in the library (the title under the card is not the card). */
    fun ComposeTestRule.openFromPhoneWatchlist(title: String) {
        val button = SemanticsMatcher("watchlist button") { it.config.getOrNull(SemanticsActions.OnClick)?.label == EnglishStrings.watchlist }
        waitFor("the watchlist button") { onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        onAllNodes(button).onFirst().performClick()
        val card = hasContentDescription(title) and hasClickAction()
        waitFor(title) { onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }
        onAllNodes(card).onFirst().performClick()
    }

    /** What the screen shows: the semantics tree of every window. */
    fun ComposeTestRule.screenText(): String = onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE)

    /** The window's pixels (needs @GraphicsMode(NATIVE); Compose's captureToImage times out here). */
    fun drawWindow(activity: Activity): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Draws the window into target/screenshots/[name].png. */
    fun screenshot(activity: Activity, name: String): File {
        val bitmap = drawWindow(activity)
        val out = File("target/screenshots/$name.png").absoluteFile
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
