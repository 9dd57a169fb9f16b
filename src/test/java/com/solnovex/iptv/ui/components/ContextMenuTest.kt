/*
 * Opens live TV on the TV device with a playlist URL seeded for profile p1, long-presses the
 * Sports group and uses its menu twice: by D-pad to move Sports above News, and by touch to mark
 * it a favorite. Both results are read back from the settings DataStore under profile_p1_ keys,
 * while tick steps the main looper that the menu's focus request and the screen's writes run on.
 * Key presses are aimed at the menu's own root, because the menu shows in a window of its own.
 */
package com.solnovex.iptv.ui.components

import android.os.Looper
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.settingsDataStore
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A long-press menu (live TV's group rail) lists its actions and runs the chosen one, by D-pad and by touch. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContextMenuTest {
    /**
     * Empty rule: the activity comes from AppHarness.launch.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * root chooses which window gets the key; the default is the first root.
     */
    private fun key(code: Int, root: androidx.compose.ui.test.SemanticsMatcher = isRoot()) =
        compose.onAllNodes(root).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code)))

    /** Moves the main clock, which the menu's focus request and the screen's writes run on. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))

    /**
     * Reads a profile p1 key straight from the settings DataStore; null when unset.
     */
    private fun stored(name: String): String? =
        runBlocking { AppHarness.context.settingsDataStore.data.first()[stringPreferencesKey("profile_p1_$name")] }

    @Test
    fun groupMenuByDpadAndTouch() {
        // Stores are emptied first, then profile and finished setup are seeded; the IPTV URL value
        // holds the server URL followed by two more words.
        AppHarness.resetStores()
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
        AppHarness.seedFinishedSetup {
            it[stringPreferencesKey("profile_p1_iptv_m3u_url")] = "${AppHarness.serverUrl} demo demo-pass"
        }
        AppHarness.launch().use {
            compose.waitForText("Trending Movies", timeoutMs = 30_000)
            key(android.view.KeyEvent.KEYCODE_DPAD_UP)
            // Right steps along the sidebar from HOME to TV by the distance of their ordinals.
            repeat(SidebarItem.TV.ordinal - SidebarItem.HOME.ordinal) { key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT) }
            key(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
            compose.waitForText("Sports", timeoutMs = 30_000)
            // True when Sports comes before News in the stored order; a missing Sports gives -1,
            // which lies outside 0 until News's index, so false.
            val movedUp = { stored("iptv_group_order").orEmpty().let { o -> o.indexOf("Sports") in 0 until o.indexOf("News") } }

            // D-pad: the menu takes focus on its first action; Down twice and OK run "Move Up".
            compose.onAllNodes(hasText("Sports")).onFirst().performTouchInput { longClick() }
            // The root whose tree holds the Move Down action is the menu's window, so keys sent
            // there reach the menu and not the screen behind it.
            val menu = isRoot() and hasAnyDescendant(hasText(EnglishStrings.groupMoveDown))
            // The menu focuses itself once its window is up (on the main clock, which the test moves).
            compose.waitForText(EnglishStrings.groupMoveDown)
            // Ten ticks give 600 ms of main-looper time for the menu's focus request to land.
            repeat(10) { tick() }
            key(android.view.KeyEvent.KEYCODE_DPAD_DOWN, menu)
            key(android.view.KeyEvent.KEYCODE_DPAD_DOWN, menu)
            key(android.view.KeyEvent.KEYCODE_DPAD_CENTER, menu)
            // Each check ticks the looper so the write can run; done when Sports is stored before
            // News and the menu window has closed.
            compose.waitUntil(10_000) { tick(); movedUp() && !compose.onAllNodes(menu).fetchSemanticsNodes().any() }

            // Touch: the tapped action runs.
            compose.onAllNodes(hasText("Sports")).onFirst().performTouchInput { longClick() }
            compose.waitForText(EnglishStrings.groupFavorite)
            // Picks the clickable node showing Favorite, the action itself rather than a plain
            // label.
            compose.onAllNodes(hasText(EnglishStrings.groupFavorite) and hasClickAction()).onFirst().performClick()
            // The favorites are stored as a JSON array of group names.
            compose.waitUntil(10_000) { tick(); stored("iptv_favorite_groups") == "[\"Sports\"]" }
        }
    }
}
