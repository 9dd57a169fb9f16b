/*
 * Launches the app twice on the same stores. Without a Trakt token, no unique sync work may exist.
 * After a per-profile access token is stored, the sync work must reach the enqueued state.
 */
package com.solnovex.iptv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.TraktSyncWorker
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.waitForText
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** After the first frame the start schedules the periodic Trakt sync, only when Trakt is linked. */
@RunWith(RobolectricTestRunner::class)
class TraktSyncScheduleTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun reset() {
        AppHarness.resetStores()
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
        AppHarness.seedFinishedSetup()
    }

    /**
     * Looks up work under the worker's unique name; get() blocks until WorkManager answers.
     */
    private fun syncWork(): List<WorkInfo> =
        WorkManager.getInstance(AppHarness.context).getWorkInfosForUniqueWork(TraktSyncWorker.WORK_NAME).get()

    @Test
    fun traktSyncScheduledOnlyWhenLinked() {
        AppHarness.launch().use {
            compose.waitForText("Trending Movies")
            // An absence cannot be waited for, so the test gives the start a short time to
            // schedule before it checks.
            Thread.sleep(500)
            compose.waitForIdle()
            check(syncWork().isEmpty()) { "sync scheduled without Trakt" }
        }
        // The key carries the id of the seeded profile p1.
        AppHarness.seedSettings { it[stringPreferencesKey("profile_p1_trakt_access_token")] = "token" }
        AppHarness.launch().use {
            compose.waitUntil(10_000) { syncWork().any { it.state == WorkInfo.State.ENQUEUED } }
        }
    }
}
