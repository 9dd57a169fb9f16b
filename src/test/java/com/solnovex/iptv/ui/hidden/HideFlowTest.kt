/*
 * Drives the hide flow on a phone. It long-presses the first card, picks hide, sets a PIN twice,
 * and then checks three things: the card leaves the tree, a toast appears, and settings hold one
 * hidden entry and a PIN. typePin scopes its taps to the window showing a given title, so pad
 * digits are not confused with other numbers on screen. The test then takes HiddenContentViewModel
 * from the activity and calls verifyPin directly to check the lock-out after repeated failures.
 */
package com.solnovex.iptv.ui.hidden

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.HIDDEN_PIN_KEY
import com.solnovex.iptv.data.repository.HiddenKind
import com.solnovex.iptv.data.repository.HiddenScope
import com.solnovex.iptv.data.repository.hiddenContent
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Taps [pin] on the pad of the PIN modal showing [title]. */
internal fun ComposeTestRule.typePin(title: String, pin: String) {
    waitForText(title)
    // Matches nodes under a root whose tree also holds the title, which keeps the match inside the
    // modal's own window rather than the screen behind it.
    val inModal = hasAnyAncestor(isRoot() and hasAnyDescendant(hasText(title)))
    // Each character is tapped as the text of its own button, so every character of the pin must
    // appear on the pad; onFirst takes the first match if a digit shows twice.
    pin.forEach { digit -> onAllNodes(hasText("$digit") and hasClickAction() and inModal).onFirst().performClick() }
}

/** Hiding from a long-press, the first hide's PIN, and the PIN's lock-out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HideFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Waits for the text, then clicks the first clickable node carrying it; the hasClickAction
     * filter skips plain labels with the same wording.
     */
    private fun click(text: String) {
        compose.waitForText(text)
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    @Test
    fun firstHideSetsThePin_titleLeavesHome_wrongPinsLockOut() {
        AppHarness.resetStores()
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
        AppHarness.seedFinishedSetup()
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            val card = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick) and SemanticsMatcher.keyIsDefined(SemanticsProperties.ContentDescription)
            // Here a card is any node with both a long-click action and a content description; the
            // home rows may take up to 30 seconds to appear.
            compose.waitUntil(30_000) { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }
            // The first card's first description serves as its title for every later match and as
            // the expected name of the stored entry.
            val title = compose.onAllNodes(card).fetchSemanticsNodes().first().config[SemanticsProperties.ContentDescription].first()
            compose.onAllNodes(hasContentDescription(title) and card).onFirst().performTouchInput { longClick() }
            click(EnglishStrings.hideMenuTitle)
            click(EnglishStrings.hideItem)
            compose.typePin(EnglishStrings.hiddenPinSetupTitle, "2580")
            compose.typePin(EnglishStrings.hiddenPinConfirmTitle, "2580")
            // Success is the card's description leaving the tree entirely, not just the modal
            // closing.
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription(title)).fetchSemanticsNodes().isEmpty() }
            assertEquals(EnglishStrings.hiddenToast, ShadowToast.getTextOfLatestToast())
            val prefs = runBlocking { AppHarness.context.settingsDataStore.data.first() }
            val entry = prefs.hiddenContent().entries.single()
            assertEquals(HiddenKind.ITEM to title, entry.kind to entry.name)
            // The entry must carry a TMDB id and must not be scoped to live TV.
            assertTrue(entry.scope != HiddenScope.LIVE && entry.tmdbId != null)
            // Only checks that some non-blank PIN value was stored, not its form.
            assertTrue(prefs[HIDDEN_PIN_KEY]!!.isNotBlank())

            // Five wrong PINs in a row lock the PIN: the right one is refused too, and the app says so.
            val model = ViewModelProvider(scenario.activity())[HiddenContentViewModel::class.java]
            // verifyPin suspends. The order matters: one correct check first, then five failures
            // in a row, then the correct PIN, which must now be refused.
            runBlocking {
                assertTrue(model.verifyPin("2580"))
                repeat(5) { assertFalse(model.verifyPin("1111")) }
                assertFalse(model.verifyPin("2580"))
            }
            // Drains the main looper and waits for Compose so that any toast posted during the
            // checks is shown before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            assertEquals(EnglishStrings.hiddenPinLockedOut, ShadowToast.getTextOfLatestToast())
            AppHarness.screenshot(scenario.activity(), "hidden-home")
        }
    }
}
