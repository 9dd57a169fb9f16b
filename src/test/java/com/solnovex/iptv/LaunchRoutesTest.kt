package com.solnovex.iptv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_DONE
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_KEY
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The first screen follows the stored state. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchRoutesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    // What each first screen shows (the route name while the screen is a placeholder; the owning
    // slice puts its screen's own text here when it replaces the placeholder).
    private val onboardingText = "Welcome"
    private val profileSelectionText = "Who's watching?"
    private val homeText = "Trending Movies"

    @Before
    fun reset() {
        AppHarness.resetStores()
    }

    @Test
    fun firstScreenFollowsStoredState() {
        // Fresh install: signed out, no profiles, nothing stored.
        AppHarness.launch().use { compose.waitForText(onboardingText) }

        // Set up, with profiles: the profile picker.
        AppHarness.seedSettings { it[ONBOARDING_STATE_KEY] = ONBOARDING_STATE_DONE }
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
        AppHarness.launch().use {
            compose.waitForText(profileSelectionText)
            AppHarness.screenshot(it.activity(), "start-profile-selection")
        }

        // Profile selection skipped: home.
        AppHarness.seedSettings { it[SKIP_PROFILE_SELECTION_KEY] = true }
        AppHarness.launch().use { compose.waitForText(homeText) }
    }
}
