package com.solnovex.iptv.ui.screens.settings

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import com.solnovex.iptv.MainActivity
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** What the settings tests share: onboarding done and profile p1, waits that scroll rows into view, keys, clicks, the stored settings; [opened] shows once settings opened on TV. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class SettingsTestBase(private val opened: String = "SOURCES") {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val base get() = AppHarness.serverUrl

    @Before
    fun setUp() {
        AppHarness.resetStores()
        AppHarness.seedFinishedSetup()
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
    }

    /** Waits for [text], scrolling the lists to it now and then (rows out of view are not composed). */
    protected fun waitText(text: String, substring: Boolean = false) {
        var tries = 0
        compose.waitFor(text) { compose.shows(text, substring) || (++tries % 20 == 0 && run { reveal(text, substring); compose.shows(text, substring) }) }
    }

    /** Scrolls the lists until a node shows [text] (lazy lists compose only the rows in view). */
    protected fun reveal(text: String, substring: Boolean = false) {
        if (compose.shows(text, substring)) return
        val lists = compose.onAllNodes(hasScrollToIndexAction())
        for (i in lists.fetchSemanticsNodes().indices) runCatching { lists[i].performScrollToNode(hasText(text, substring)) }
    }

    protected fun key(code: Int, times: Int = 1) = repeat(times) {
        compose.onAllNodes(isRoot()).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code)))
        compose.idle(200)
    }

    protected open fun click(text: String, substring: Boolean = false) {
        waitText(text, substring)
        compose.onAllNodes(hasText(text, substring) and hasClickAction()).onLast().apply { runCatching { performScrollTo() } }.performClick()
        compose.idle(200)
    }

    protected fun <T> stored(key: Preferences.Key<T>): T? = runBlocking { AppHarness.context.settingsDataStore.data.first()[key] }

    protected fun p1(name: String) = stringPreferencesKey("profile_p1_$name")

    /** Fills the open dialog's text fields in order. */
    protected open fun fill(vararg values: String) {
        compose.waitFor("input fields") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size >= values.size }
        values.forEachIndexed { i, v -> compose.onAllNodes(hasSetTextAction())[i].performTextReplacement(v) }
    }

    /** From home: up to the TV top bar, right to [item], OK. */
    protected fun topBar(item: SidebarItem) {
        key(KEYCODE_DPAD_UP)
        key(KEYCODE_DPAD_RIGHT, item.ordinal - SidebarItem.HOME.ordinal)
        key(KEYCODE_DPAD_CENTER)
    }

    /** Starts the app to home and opens settings from the TV top bar. */
    protected fun openOnTv(): ActivityScenario<MainActivity> {
        val scenario = AppHarness.launch()
        waitText("Trending Movies")
        topBar(SidebarItem.SETTINGS)
        waitText(opened)
        return scenario
    }
}
