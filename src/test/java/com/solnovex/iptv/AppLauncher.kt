package com.solnovex.iptv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (not a test: surefire's default includes skip the name): starts the stand-in
 * server and MainActivity under Robolectric, then each second prints what the screen shows and
 * writes target/screenshots/app-N.png.
 *   mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.seconds=5] [-Dapp.device=tv|phone|tablet]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val seconds = System.getProperty("app.seconds")?.toIntOrNull() ?: 5
        val device = AppHarness.Device.entries.firstOrNull { it.name.equals(System.getProperty("app.device"), true) }
            ?: AppHarness.Device.TV
        println("stand-in server: ${AppHarness.serverUrl}, device: $device")
        val scenario = AppHarness.launch(device)
        compose.mainClock.autoAdvance = false
        for (s in 1..seconds) {
            repeat(60) {
                compose.mainClock.advanceTimeByFrame()
                Thread.sleep(16) // lets Dispatchers.IO work (DataStore, network) reach the main thread
            }
            compose.waitForIdle()
            println("=== t=${s}s ===")
            println(compose.screenText())
            println("screenshot: ${AppHarness.screenshot(scenario.activity(), "app-$s")}")
        }
        scenario.close()
    }
}
