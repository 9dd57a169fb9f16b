/*
 * Runs one phone launch through a series of setting writes, waiting each time for the visible
 * effect on the open screen, then relaunches as a TV device. The phone top bar is found as a
 * clickable node labelled with the watchlist text in the current language, so whether it is
 * present tells the phone layout from the TV layout.
 */
package com.solnovex.iptv

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.Device
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.ui.skin.accentColorFromName
import com.solnovex.iptv.util.ACCENT_COLOR_KEY
import com.solnovex.iptv.util.APP_LANGUAGE_KEY
import com.solnovex.iptv.util.DEVICE_MODE_OVERRIDE_KEY
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.TurkishStrings
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Language, device mode and accent colour from the settings change the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DisplaySettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val homeText = "Trending Movies"

    /** The phone top bar's button labelled [label]. */
    private fun topBarButton(label: String) =
        SemanticsMatcher("click label '$label'") { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }

    /**
     * Collects matching nodes without asserting a count, so a missing bar gives false instead of
     * failing; the label has to match the language in use.
     */
    private fun hasPhoneTopBar(label: String = EnglishStrings.watchlist) =
        compose.onAllNodes(topBarButton(label)).fetchSemanticsNodes().isNotEmpty()

    private fun setting(block: (androidx.datastore.preferences.core.MutablePreferences) -> Unit) = AppHarness.seedSettings(block)

    /**
     * Each test starts from cleared stores, finished setup and one profile, and the launch is then
     * expected to reach the home text.
     */
    @Before
    fun reset() {
        AppHarness.resetStores()
        AppHarness.seedFinishedSetup()
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
    }

    @Test
    fun languageDeviceModeAndAccentChangeTheScreen() {
        AppHarness.launch(Device.PHONE).use { scenario ->
            compose.waitForText(homeText)
            compose.waitUntil(10_000) { hasPhoneTopBar() }
            compose.onNode(topBarButton(EnglishStrings.watchlist)).performClick()
            compose.waitForText(EnglishStrings.watchlistEmpty)
            AppHarness.screenshot(scenario.activity(), "watchlist-phone")

            // Written while the app is running; the empty-watchlist text turning Turkish shows
            // that the language change was picked up.
            setting { it[APP_LANGUAGE_KEY] = "tr" }
            compose.waitForText(TurkishStrings.watchlistEmpty)
            // The bar's click label follows the language too, which is why the later checks pass
            // the Turkish label.
            compose.waitUntil(10_000) { hasPhoneTopBar(TurkishStrings.watchlist) }

            // TV layout: no phone bar; the TV top bar with the watchlist entry focused.
            setting { it[DEVICE_MODE_OVERRIDE_KEY] = "tv" }
            compose.waitForText(TurkishStrings.home)
            compose.waitUntil(10_000) { !hasPhoneTopBar(TurkishStrings.watchlist) }
            AppHarness.screenshot(scenario.activity(), "watchlist-tv-tr")

            // The focused entry takes the accent colour.
            val red = accentColorFromName("Red").toArgb()
            setting { it[ACCENT_COLOR_KEY] = "Red" }
            // Reads the pixel 6 px left of the watchlist label, at its vertical centre, and
            // repeats for up to 10 s until it equals the red accent's ARGB value.
            compose.waitUntil(10_000) {
                val bounds = compose.onNodeWithText(TurkishStrings.watchlist).fetchSemanticsNode().boundsInRoot
                val window = AppHarness.drawWindow(scenario.activity())
                window.getPixel(bounds.left.toInt() - 6, bounds.center.y.toInt()) == red
            }

            // Tablet and phone overrides, and "auto" (detected: a phone), give the phone bar.
            for (mode in listOf("tablet", "tv", "phone", "tv", "auto")) {
                // Every non-TV mode comes right after a tv step, so each write flips the bar:
                // tablet, phone and auto expect it and tv expects none. Auto passes only because
                // this launch's device is a phone.
                setting { it[DEVICE_MODE_OVERRIDE_KEY] = mode }
                compose.waitUntil(10_000) { hasPhoneTopBar(TurkishStrings.watchlist) == (mode != "tv") }
            }
        }

        // Without a touchscreen a phone override still gives the TV layout.
        setting {
            // Set back to English so that the English home text and watchlist label apply to the
            // next launch.
            it[DEVICE_MODE_OVERRIDE_KEY] = "phone"
            it[APP_LANGUAGE_KEY] = "en"
        }
        AppHarness.launch(Device.TV).use {
            compose.waitForText(homeText)
            compose.waitForIdle()
            // Checked once, after the home text shows and the UI is idle.
            check(!hasPhoneTopBar()) { "phone top bar on a device without touchscreen" }
        }
    }
}
