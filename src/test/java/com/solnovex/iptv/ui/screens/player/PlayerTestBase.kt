package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.waitFor
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.test.core.app.ActivityScenario
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.repository.streamDataStore
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.util.ADS_BLOCKED_KEY
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** What the player tests share: codecs for the stand-in's clip, a seeded profile, waits, keys and the player in view. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class PlayerTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val base get() = AppHarness.serverUrl
    private val homeRows = listOf(
        "favorite_tv", "trending_movies", "trending_tv", "netflix", "prime_video", "disney_plus", "hbo_max",
        "apple_tv", "hulu", "paramount_plus", "peacock", "trending_anime", "iptv_vod",
    )

    @Before
    fun setUp() {
        AppHarness.resetStores()
        // Robolectric has no media codecs: pass-through H.264/AAC decoders let the stand-in's clip
        // prepare, so the player selects its tracks and reaches READY.
        decoder("c2.standin.avc.decoder", "video/avc", video = true)
        decoder("c2.standin.aac.decoder", "audio/mp4a-latm", video = false)
        MediaCodecUtil.clearDecoderInfoCache()
        standin("media?down=false")
    }

    private fun decoder(name: String, mime: String, video: Boolean) {
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
            .apply { if (video) setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)) }
            .build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_024) { input, output ->
            output.put(input)
            // Whole PCM samples: the audio sink's volume ramp after a start or seek reads the output
            // as samples, and a partial one at the end threw (BufferUnderflowException, "Playback Error");
            // 24 bytes hold whole frames of stereo and 5.1 (the clip's second track).
            if (!video) while (output.position() % 24 != 0) output.put(0)
        })
    }

    protected fun standin(path: String) = URL("$base/_standin/$path").readText()

    /** Onboarding done, profile p1 with the stand-in add-on and the Xtream panel; home shows only [shown]. */
    protected fun seed(vararg shown: String, more: (MutablePreferences) -> Unit = {}) {
        AppHarness.seedFinishedSetup {
            it[ADS_BLOCKED_KEY] = true
            it[p1("hidden_preinstalled_catalogs")] = Gson().toJson(homeRows - shown.toSet())
            it[p1("iptv_m3u_url")] = "$base demo demo-pass"
            // No details trailer: it starts (3 s) as the tests press Play, and its player is not the one under test.
            it[booleanPreferencesKey("profile_p1_trailer_auto_play")] = false
            more(it)
        }
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
        val addon = Addon("org.standin.catalog", "Stand-in Catalog", "1.0.0", url = "$base/addon", resources = listOf("catalog", "stream", "subtitles"))
        runBlocking { AppHarness.context.streamDataStore.edit { it[p1("addons")] = Gson().toJson(listOf(addon)) } }
    }

    protected fun p1(name: String) = stringPreferencesKey("profile_p1_$name")

    protected fun waitText(text: String, substring: Boolean = false) = compose.waitFor(text) { compose.shows(text, substring) }

    protected fun press(code: Int, times: Int = 1) = repeat(times) {
        compose.onAllNodes(isRoot()).onFirst().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code)))
        compose.idle(250)
    }

    protected fun click(text: String, substring: Boolean = false) {
        waitText(text, substring)
        compose.onAllNodes(hasText(text, substring)).onLast().performClick()
        compose.idle(250)
    }

    protected fun waitState(state: String) = compose.waitFor("player $state") {
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, state)).fetchSemanticsNodes().isNotEmpty()
    }

    /** The player's controls (a key brings them back once they hid). */
    protected fun controls() {
        if (!compose.shows(com.solnovex.iptv.util.EnglishStrings.sources)) press(KEYCODE_DPAD_UP)
    }

}
