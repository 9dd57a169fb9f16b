package com.solnovex.iptv.ui.screens.watchlist

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_DONE
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_KEY
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The watchlist route lists the active profile's stored titles. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatchlistScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsTheActiveProfilesTitles() {
        AppHarness.resetStores()
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
        AppHarness.seedSettings {
            it[ONBOARDING_STATE_KEY] = ONBOARDING_STATE_DONE
            it[SKIP_PROFILE_SELECTION_KEY] = true
            it[stringPreferencesKey("local_watchlist_v1")] =
                """{"p1":[{"tmdbId":550,"mediaType":"MOVIE","title":"Night Shift","posterPath":"/poster_550.jpg","addedAt":1}],""" +
                """"p2":[{"tmdbId":77,"mediaType":"TV","title":"Other Profile's Show","addedAt":2}]}"""
        }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            val watchlistButton = SemanticsMatcher("watchlist button") {
                it.config.getOrNull(SemanticsActions.OnClick)?.label == EnglishStrings.watchlist
            }
            compose.waitUntil(10_000) { compose.onAllNodes(watchlistButton).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(watchlistButton).performClick()
            compose.waitForText("Night Shift")
            check(compose.onAllNodes(androidx.compose.ui.test.hasText("Other Profile's Show")).fetchSemanticsNodes().isEmpty())
            AppHarness.screenshot(scenario.activity(), "watchlist-items")
        }
    }
}
