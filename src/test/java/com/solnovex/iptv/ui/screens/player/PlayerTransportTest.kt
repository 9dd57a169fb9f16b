package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.player
import com.solnovex.iptv.testing.AppHarness.playing
import com.solnovex.iptv.testing.AppHarness.waitFor
import android.app.Activity
import android.media.MediaFormat
import android.view.Display
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.openFromPhoneWatchlist
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.FrameRateUtils
import com.solnovex.standin.CastDevice
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** The player's transport, PiP and cast, and the playback settings it follows. */
class PlayerTransportTest : PlayerTestBase() {

    /** From the app's start: the first trending movie's details, Play, the add-on's clip ready. */
    private fun openPlayer(scenario: ActivityScenario<*>): ExoPlayer {
        waitText("Trending Movies")
        press(KEYCODE_DPAD_CENTER)
        waitText("Play")
        compose.idle(3_000)
        press(KEYCODE_DPAD_CENTER)
        waitState("ready")
        return player(scenario) as ExoPlayer
    }

    /** The default display at 60 Hz, with 50 and 24 Hz modes of its size and a 24 Hz mode of twice its size; their ids. */
    private fun displayModes(): List<Int> {
        val display = ShadowDisplay.getDefaultDisplay()
        val cur = display.mode
        fun mode(id: Int, scale: Int, hz: Float) = ShadowDisplayManager.ModeBuilder.modeBuilder(cur.modeId + id)
            .setWidth(cur.physicalWidth * scale).setHeight(cur.physicalHeight * scale).setRefreshRate(hz).build()
        val modes = arrayOf(mode(0, 1, 60f), mode(1, 1, 50f), mode(2, 1, 24f), mode(3, 2, 24f))
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, *modes)
        return modes.map { it.modeId }
    }

    private val clip get() = "$base/media/sample.mp4"

    @Test
    fun transportKeysTapsClockPipAndCast() {
        seed("trending_movies") { it.remove(p1("iptv_m3u_url")); it[p1("clock_format")] = "12h" }
        AppHarness.launch().use { scenario ->
            val player = openPlayer(scenario)
            assertEquals(clip, playing(scenario))
            // Start from the beginning, paused: the play button plays, and leaving the app
            // while it plays goes to picture-in-picture.
            scenario.onActivity { player.pause(); player.seekTo(0) }
            controls()
            click("Play")
            compose.waitFor("playing") { player.isPlaying }
            waitText("Pause")
            scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(it) }
            assertTrue(scenario.activity().isInPictureInPictureMode)
            click("Pause")
            compose.waitFor("paused") { !player.playWhenReady }
            // A tap half way along the trackbar seeks there; the clock and "ends at" show beside the time.
            val duration = player.duration
            compose.onNodeWithContentDescription("trackbar").performTouchInput { click(Offset(width / 2f, height / 2f)) }
            compose.waitFor("the middle") { abs(player.currentPosition - duration / 2) < 100 }
            compose.idle(1_500)
            // The clock follows the profile's 12-hour clock format.
            val clock = SimpleDateFormat("h:mm a", Locale.getDefault())
            val now = System.currentTimeMillis()
            val times = listOf(now, now + 60_000).map { clock.format(Date(it)) }
            val shown = Regex("""0:0\d / 0:04 {2}· {2}(.+?) {2}· {2}(.+?)[\]']""").find(compose.screenText())
            assertTrue(compose.screenText(), shown != null && shown.groupValues[1] in times && shown.groupValues[2] in times)
            // The step buttons: steps add up on the trackbar's preview, the seek runs once they pause.
            click("+10s")
            waitText("0:04 / 0:04", substring = true)
            compose.waitFor("the end") { player.currentPosition >= duration - 100 }
            click("-10s")
            compose.waitFor("the start") { player.currentPosition < 100 }
            // A double tap on the right half steps 10 s on; a drag along the trackbar scrubs.
            compose.onAllNodes(isRoot()).onFirst().performTouchInput { doubleClick(Offset(width * 0.75f, height * 0.25f)) }
            compose.waitFor("the double tap's step") { player.currentPosition >= duration - 100 }
            compose.onNodeWithContentDescription("trackbar").performTouchInput { swipe(Offset(0f, height / 2f), Offset(width / 4f, height / 2f), 300) }
            compose.waitFor("the scrub's place") { abs(player.currentPosition - duration / 4) < 150 }
            // Keys on the trackbar: right and left queue steps, center seeks.
            controls()
            compose.onNodeWithContentDescription("trackbar").performSemanticsAction(SemanticsActions.RequestFocus)
            press(KEYCODE_DPAD_RIGHT)
            press(KEYCODE_DPAD_CENTER)
            compose.waitFor("the key's step") { player.currentPosition >= duration - 100 }
            press(KEYCODE_DPAD_LEFT)
            press(KEYCODE_DPAD_CENTER)
            compose.waitFor("the key's step back") { player.currentPosition < 100 }
            // Cast: the chooser lists the device MediaRouter reports; choosing it hands it the stream.
            controls()
            click("Cast")
            waitText(CastDevice.NAME)
            AppHarness.screenshot(scenario.activity(), "player-cast-chooser")
            click(CastDevice.NAME)
            compose.waitFor("the device playing the stream") { CastDevice.current?.playing == clip }
            assertEquals(clip, CastDevice.current!!.received.last())
            controls()
            click("Stop casting")
            compose.waitFor("the device stopped") { CastDevice.current?.playing == null }
            controls()
            waitText("Cast")
        }
    }

    /** On a phone held upright the controls row scrolls sideways, so Sources is reached and lists the streams. */
    @Test
    fun phoneUprightReachesEveryControl() {
        seed { it[stringPreferencesKey("local_watchlist_v1")] = """{"p1":[{"tmdbId":910001,"mediaType":"MOVIE","title":"The Lantern Keeper","addedAt":1}]}""" }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            compose.openFromPhoneWatchlist("The Lantern Keeper")
            waitText("Play")
            compose.idle(3_000)
            click("Play")
            waitState("ready")
            controls()
            compose.onAllNodes(hasText(EnglishStrings.sources)).onLast().performScrollTo().performClick()
            waitText("sample.mp4", substring = true)
            AppHarness.screenshot(scenario.activity(), "player-phone-sources")
        }
    }

    @Test
    fun frameRateMatchingFollowsItsSetting() {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), MediaFormat.createVideoFormat("video/avc", 320, 180).apply {
            setInteger(MediaFormat.KEY_FRAME_RATE, 25)
        }, ByteArray(16))
        seed("trending_movies") {
            it.remove(p1("iptv_m3u_url"))
            it[p1("frame_rate_matching_mode")] = "Always"
        }
        AppHarness.launch().use { scenario ->
            val ids = displayModes()
            val player = openPlayer(scenario)
            // "Always": the display switches to the 50 Hz mode of its size for the 25 fps clip.
            compose.waitFor("the 50 Hz mode") { scenario.activity().window.attributes.preferredDisplayModeId == ids[1] }
            assertEquals(C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF, player.videoChangeFrameRateStrategy)
            // Leaving the player gives the display back its mode.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitFor("the display's own mode") { scenario.activity().window.attributes.preferredDisplayModeId == 0 }
        }
        AppHarness.seedSettings { it[p1("frame_rate_matching_mode")] = "Seamless only" }
        AppHarness.launch().use { scenario ->
            val player = openPlayer(scenario)
            // "Seamless only": the player asks only for switches the display makes without a blank.
            compose.waitFor("the seamless strategy") { player.videoChangeFrameRateStrategy == C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_ONLY_IF_SEAMLESS }
            assertEquals(0, scenario.activity().window.attributes.preferredDisplayModeId)
        }
    }

    /** Which display mode frame-rate matching asks for, and when none. */
    @Test
    fun frameRateModeChoice() {
        assertEquals(C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF, videoFrameRateStrategy(null))
        assertEquals(C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF, videoFrameRateStrategy("Off"))
        assertEquals(C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF, videoFrameRateStrategy("Always"))
        assertEquals(C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_ONLY_IF_SEAMLESS, videoFrameRateStrategy("Seamless only"))
        val ids = displayModes()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun preferred() = activity.window.attributes.preferredDisplayModeId
        // 30 and 29.97 fps already fit 60 Hz; 48 fps fits no mode: nothing is asked.
        assertFalse(FrameRateUtils.applyFrameRateMode(activity, 30f))
        assertFalse(FrameRateUtils.applyFrameRateMode(activity, 29.97f))
        assertFalse(FrameRateUtils.applyFrameRateMode(activity, 48f))
        assertEquals(0, preferred())
        // 25 fps: 50 Hz; 23.976 fps: 24 Hz of the same size, not the bigger mode's.
        assertTrue(FrameRateUtils.applyFrameRateMode(activity, 25f))
        assertEquals(ids[1], preferred())
        assertTrue(FrameRateUtils.applyFrameRateMode(activity, 23.976f))
        assertEquals(ids[2], preferred())
        // Back to the mode from before the first switch.
        FrameRateUtils.restoreOriginalMode(activity)
        assertEquals(0, preferred())
    }
}
