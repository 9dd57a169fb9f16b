/*
 * Checks end to end that launching the app queues the unique Trakt sync work, and that running it
 * writes watched movies into the signed-in account. The fixture links Trakt and signs in first.
 * The test WorkManager is installed with a synchronous executor, then the activity is launched.
 * The test polls in turn for the queued work, the stored session and the copied rows, and releases
 * the work's constraints only once the session is visible.
 */
package com.solnovex.iptv.data.repository

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.solnovex.iptv.SolnovexApplication
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Trakt sync scheduling: the sync the start queues copies Trakt to the signed-in account. */
@RunWith(RobolectricTestRunner::class)
class TraktSyncWorkerTest {
    /**
     * Polls probe until it returns non-null, for up to 20 seconds, and fails with the given label
     * on timeout. Each round advances the Robolectric main looper by 100 ms so that posted work
     * and delays can run.
     */
    private fun <T : Any> await(what: String, probe: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            probe()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun startSchedulesTraktSyncThatFillsTheAccount() {
        val f = TraktFixture()
        val (bearer, userId) = runBlocking {
            f.linkTrakt()
            f.signIn("viewer@example.com", "viewer-pass-1")
        }
        // The Robolectric application is the app's own class, so its WorkManager configuration is
        // reused with only the executor replaced.
        val app = f.context as SolnovexApplication
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder(app.workManagerConfiguration).setExecutor(SynchronousExecutor()).build()
        )
        AppHarness.launch().use { scenario ->
            val work = await("the queued sync") {
                WorkManager.getInstance(app).getWorkInfosForUniqueWork(TraktSyncWorker.WORK_NAME).get().firstOrNull()
            }
            await("the stored session") { scenario.activity().authRepository.get().getCurrentUserId() }
            // The work waits until its constraints are marked met. Doing this after the session
            // appears means the worker runs with a signed-in user.
            WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
            await("watched movies in the account") {
                runBlocking { f.supabase.getWatchedMovies(bearer, "eq.$userId") }.takeIf { rows -> rows.any { it.tmdbId == 910003 } }
            }
        }
    }
}
