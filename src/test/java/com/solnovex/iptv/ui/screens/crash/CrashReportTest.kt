/*
 * Checks the crash path end to end. An exception thrown on a background thread while home is shown
 * must start CrashReportActivity. Its screen names the exception, and its copy button puts a
 * report holding a frame from this test on the clipboard. Its Restart button starts MainActivity
 * again, which must reach home.
 */
package com.solnovex.iptv.ui.screens.crash

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.solnovex.iptv.MainActivity
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.util.EnglishStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** An uncaught exception opens the crash report; Restart starts the app again. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CrashReportTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val homeText = "Trending Movies"

    @Before
    fun reset() {
        AppHarness.resetStores()
        AppHarness.seedFinishedSetup()
    }

    @Test
    fun uncaughtExceptionShowsReportAndRestartRelaunches() {
        val app = shadowOf(AppHarness.context as Application)
        val crashIntent = AppHarness.launch().use {
            compose.waitForText(homeText)
            // Throwing on a new thread and joining it lets the uncaught-exception handling finish
            // before the next line, without failing the test's own thread.
            Thread { throw IllegalStateException("tuner lost") }.apply { start(); join() }
            // The started intent is taken inside use, while the first scenario is still open.
            app.nextStartedActivity
        }
        assertEquals(CrashReportActivity::class.java.name, crashIntent.component?.className)

        ActivityScenario.launch<CrashReportActivity>(crashIntent).use { crash ->
            compose.waitForText("IllegalStateException: tuner lost", substring = true)
            AppHarness.screenshot(crash.activity(), "crash-report")
            compose.onNodeWithText(EnglishStrings.crashScreenCopyButton).performClick()
            val clipboard = AppHarness.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val report = clipboard.primaryClip!!.getItemAt(0).text.toString()
            // The frame name shows that the copied text holds the stack trace, since the throwing
            // lambda belongs to this class.
            assertTrue(report, "at ${CrashReportTest::class.java.name}" in report)

            compose.onNodeWithText(EnglishStrings.crashScreenRestartButton).performClick()
        }
        // Restart is checked through the next started intent and then launched by hand, because
        // Robolectric records started activities without opening them.
        val restart = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        ActivityScenario.launch<MainActivity>(restart).use { compose.waitForText(homeText) }
    }
}
