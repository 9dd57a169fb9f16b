package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.player
import com.solnovex.iptv.testing.AppHarness.playing
import com.solnovex.iptv.testing.AppHarness.waitFor
import android.media.AudioFormat
import android.media.audiofx.LoudnessEnhancer
import android.media.tv.TvContract
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import androidx.compose.ui.test.hasText
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.test.core.app.ActivityScenario
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.repository.TraktFixture
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.util.AudioTunnelingPrefs
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** The player, opened from the details page against the stand-in add-on and IPTV panel. */
class PlayerScreenTest : PlayerTestBase() {

    /** Home's newest IPTV VOD movie opened, then details' Play once its streams are in. */
    private fun playNewestMovie() {
        // The row fills in steps: the key opens the card in focus, so the newest movie must hold it
        // (its title then shows twice, in the header above the row and under the card).
        compose.waitFor("the newest movie in focus") {
            compose.onAllNodes(hasText("Night Shift at Kestrel Station (2026)")).fetchSemanticsNodes().size >= 2
        }
        press(KEYCODE_DPAD_CENTER)
        waitText("A new night attendant", substring = true)
        waitText("Play")
        compose.idle(3_000)
        press(KEYCODE_DPAD_CENTER)
    }

    /** This device's continue-watching entry of an episode (the home row's first card), opened and played. */
    private fun playContinuedEpisode(label: String) {
        waitText("Continue Watching")
        press(KEYCODE_DPAD_CENTER)
        waitText(label)
        compose.idle(3_000)
        press(KEYCODE_DPAD_CENTER)
    }

    private fun saveEpisodeProgress(f: TraktFixture, show: Int, title: String, season: Int, episode: Int, seconds: Long) = runBlocking {
        f.trakt.saveLocalContinueWatching(MediaType.TV, show, title, null, null, season, episode, null, (seconds * 25).toInt(), seconds, 4)
    }

    private fun audioLanguage(scenario: ActivityScenario<*>): String? = player(scenario)?.currentTracks?.groups
        ?.firstOrNull { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }
        ?.let { g -> (0 until g.length).firstOrNull(g::isTrackSelected)?.let { g.getTrackFormat(it).language } }

    @Test
    fun playsTheChosenStreamSwitchesSourcesAndRetriesAFailedOne() {
        seed("iptv_vod")
        AppHarness.launch().use { scenario ->
            playNewestMovie()
            waitState("ready")
            assertTrue(playing(scenario)!!.startsWith(base))
            AppHarness.screenshot(scenario.activity(), "player")
            // The source menu has the add-on's streams and the panel's VOD one; choosing it plays it.
            controls()
            click("Sources")
            click("IPTV", substring = true)
            compose.waitFor("the VOD stream") { playing(scenario)?.startsWith("$base/movie/demo/demo-pass/") == true }
            waitState("ready")
            // The media fail: the error shows; Retry once they are back plays again.
            controls()
            click("Sources")
            waitText("sample.mp4", substring = true)
            standin("media?down=true")
            click("sample.mp4", substring = true)
            waitText("Playback Error")
            standin("media?down=false")
            click("Retry")
            compose.waitFor("the add-on's clip again") { playing(scenario) == "$base/media/sample.mp4" }
            waitState("ready")
        }
        // An episode: the player names it and plays the best of its gathered streams.
        val f = TraktFixture()
        seed("iptv_vod")
        saveEpisodeProgress(f, 920002, "Hollow Creek", 1, 2, 1)
        AppHarness.launch().use { scenario ->
            playContinuedEpisode("Continue S1E2 at 0:01")
            waitText("Hollow Creek S1E2")
            waitState("ready")
            assertTrue(playing(scenario)!!.startsWith(base))
        }
    }

    @Test
    @Config(shadows = [RecordedLoudnessEnhancer::class])
    fun audioTracksListedAndSwitched_stereoFallbackAndVolumeBoost() {
        // This device has been found unable to output multichannel audio; the profile boosts by 6 dB
        // and prefers German audio.
        AudioTunnelingPrefs.markStereoForced(AppHarness.context)
        seed("iptv_vod") { it[p1("volume_boost_db")] = "6"; it[p1("default_audio_language")] = "de" }
        AppHarness.launch().use { scenario ->
            playNewestMovie()
            waitState("ready")
            compose.waitFor("the German track") { audioLanguage(scenario) == "de" }
            // The audio output opened for each track: its channel count and the output's channels.
            val outputs = mutableListOf<Pair<Int?, Int>>()
            scenario.onActivity {
                val exo = player(scenario) as ExoPlayer
                exo.addAnalyticsListener(object : AnalyticsListener {
                    override fun onAudioTrackInitialized(eventTime: AnalyticsListener.EventTime, config: AudioSink.AudioTrackConfig) {
                        outputs += exo.audioFormat?.channelCount to config.channelConfig
                    }
                })
            }
            // The boost: a loudness enhancer on the player's audio session, +6 dB.
            compose.waitFor("the boost") { RecordedLoudnessEnhancer.made.lastOrNull()?.let { it.enabled && it.targetGain == 600f } == true }
            // The clip's two tracks: English stereo and German 5.1 (playing); the English one is chosen.
            controls()
            click("Subtitles")
            click("Audio")
            waitText("✓ German")
            waitText("AAC • 5.1")
            AppHarness.screenshot(scenario.activity(), "player-audio")
            click("English")
            compose.waitFor("the English track") { audioLanguage(scenario) == "en" }
            // The menu opens again on its audio tab with the English track marked; back on the
            // German track, its 5.1 goes out downmixed to stereo.
            controls()
            click("Subtitles")
            waitText("✓ English")
            click("German")
            compose.waitFor("the German track's output") { outputs.any { it.first == 6 } }
            assertEquals(AudioFormat.CHANNEL_OUT_STEREO, outputs.last { it.first == 6 }.second)
        }
    }

    @Test
    fun resumesWhereItStopped_keepsAndScrobblesProgress_countsTheEndAsWatched() {
        val f = TraktFixture()
        // Auto-play next off: the player stays on the ended episode.
        seed("iptv_vod") { it[booleanPreferencesKey("profile_p1_auto_play_next")] = false }
        // Northern Signal S1E6 (its season's last) stopped at 0:01 of 0:04 on this device.
        saveEpisodeProgress(f, 920001, "Northern Signal", 1, 6, 1)
        val (bearer, userId) = runBlocking {
            f.linkTrakt("second-viewer")
            f.auth.signUp("player-${System.nanoTime()}@example.com", "player-pass-1").getOrThrow()
            "Bearer ${f.auth.getAccessToken()}" to f.auth.getCurrentUserId()!!
        }
        val trakt = runBlocking { f.trakt.refreshTokenIfNeeded()!! }
        fun traktGet(path: String): String = (URL("$base/trakt/$path").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer $trakt")
            setRequestProperty("trakt-api-key", "standin")
            if (responseCode == 204) "" else inputStream.bufferedReader().readText()
        }
        AppHarness.launch().use { scenario ->
            playContinuedEpisode("Continue S1E6 at 0:01")
            // It starts where it stopped, and Trakt hears it started.
            waitState("ready")
            val first = player(scenario)!!.currentPosition
            assertTrue(first >= 1_000)
            compose.waitFor("Trakt's watching") { "\"number\":6" in traktGet("users/me/watching") }
            // Paused: Trakt keeps the playback, this device and the cloud history the position,
            // and the launcher's continue watching is written again.
            controls()
            click("Pause")
            compose.waitFor("Trakt's paused playback") { "\"number\":6" in traktGet("sync/playback/episodes") }
            assertEquals("", traktGet("users/me/watching"))
            compose.waitFor("the cloud history") {
                runBlocking { f.supabase.getWatchHistory(bearer, "eq.$userId") }.any { it.showTmdbId == 920001 && it.episode == 6 }
            }
            val launcher = shadowOf(AppHarness.context.contentResolver).insertStatements
            assertTrue(launcher.any { it.uri == TvContract.WatchNextPrograms.CONTENT_URI })
            // Played to its end it counts as watched: Trakt's history, and this device queues the
            // next season's first episode.
            controls()
            click("Play")
            waitState("ended")
            compose.waitFor("Trakt's history") { "\"number\":6" in traktGet("sync/history/episodes") }
            compose.waitFor("S2E1 queued") {
                runBlocking { f.trakt.getContinueWatching() }.any { it.id == 920001 && it.season == 2 && it.episode == 1 }
            }
            assertTrue(runBlocking { f.trakt.getContinueWatching() }.none { it.id == 920001 && it.season == 1 })
        }
    }

    /** A movie paused on Trakt at 42.5 % (its playback, from another device) starts at that share of the clip. */
    @Test
    fun resumesFromTraktPlayback() {
        val f = TraktFixture()
        seed("trending_movies") { it.remove(p1("iptv_m3u_url")) }
        // The stand-in's accounts are shared by the tests: this one pauses the movie itself and plays it to the end.
        runBlocking {
            f.linkTrakt("second-viewer")
            f.trakt.scrobblePauseImmediate(MediaType.MOVIE, 910008, 42.5f, null, null)
        }
        AppHarness.launch().use { scenario ->
            waitText("Salt and Thunder")
            press(KEYCODE_DPAD_CENTER)
            waitText("Play")
            compose.idle(3_000)
            press(KEYCODE_DPAD_CENTER)
            compose.waitFor("the player") { player(scenario) != null }
            val seeks = mutableListOf<Long>()
            var atAttach = 0L
            scenario.onActivity {
                // A player that got ready before this listener came has made its seek already (and may have reopened the stream there).
                atAttach = player(scenario)!!.currentPosition
                player(scenario)!!.addListener(object : Player.Listener {
                    override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                        if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new.positionMs
                    }
                })
            }
            waitState("ready")
            val duration = player(scenario)!!.duration
            compose.waitFor("the seek to 42 %") { seeks.any { abs(it - duration * 42 / 100) < 50 } || atAttach >= duration * 42 / 100 - 50 }
            waitState("ended")
            val trakt = runBlocking { f.trakt.refreshTokenIfNeeded()!! }
            compose.waitFor("Trakt's paused playback gone") {
                (URL("$base/trakt/sync/playback/movies").openConnection() as HttpURLConnection).run {
                    setRequestProperty("Authorization", "Bearer $trakt")
                    setRequestProperty("trakt-api-key", "standin")
                    "910008" !in inputStream.bufferedReader().readText()
                }
            }
        }
    }

    /** With "Loading Stats" on, the source's speed and buffer show while the clip loads, not once it plays. */
    @Test
    fun loadingStatsShowWhileTheStreamLoads() {
        seed("iptv_vod") { it[booleanPreferencesKey("profile_p1_show_loading_stats")] = true }
        standin("media?delayMs=2000")
        AppHarness.launch().use { scenario ->
            playNewestMovie()
            waitText("Mbps", substring = true)
            waitText("Buffer:")
            AppHarness.screenshot(scenario.activity(), "player-loading-stats")
            waitState("ready")
            assertFalse(compose.shows("Buffer:"))
        }
    }

    /** The "Modern" quality filter leaves out the stand-in's sources, none of which is HDR, IMAX or Atmos. */
    @Test
    fun qualityFilterPresetFiltersTheSources() {
        seed("iptv_vod") { it[stringPreferencesKey("quality_filter_preset")] = "Modern" }
        AppHarness.launch().use {
            playNewestMovie()
            waitText("No streams found", substring = true)
        }
    }

    /** The auto-play rules: minimum quality, the route's source, Dolby Vision compatibility and a single source. */
    @Test
    fun autoplayRules() {
        fun s(name: String, addon: String = "a", quality: String = "", url: String? = "http://x/$name") =
            StreamSource(name, addon, addon, quality, null, url = url)
        val hd = s("HD", quality = "720p")
        val fhd = s("FHD", quality = "1080p")
        val vod = s("VOD", addon = "iptv_xtream_vod")
        val all = listOf(hd, vod, fhd)
        assertEquals(fhd, chooseAutoplayStream(all, "Any", false, null, null))
        assertEquals(fhd, chooseAutoplayStream(all, "1080p", false, null, null))
        // Nothing reaches 4K: no auto-play, the user picks.
        assertNull(chooseAutoplayStream(all, "4K", false, null, null))
        // The route's add-on and source name win over the ranking.
        assertEquals(vod, chooseAutoplayStream(all, "Any", false, "iptv_xtream_vod", "VOD"))
        // A lone stream under the minimum plays only with "single source" on; a stream without URL never.
        assertNull(chooseAutoplayStream(listOf(vod), "720p", false, null, null))
        assertEquals(vod, chooseAutoplayStream(listOf(vod), "720p", true, null, null))
        assertNull(chooseAutoplayStream(listOf(s("x", url = null)), "Any", true, null, null))
        assertTrue(chooseAutoplayStream(emptyList(), "Any", true, null, null) == null)
        // Dolby Vision compatibility puts an HDR10 source before a better ranked Dolby Vision one.
        val dv = s("DV", quality = "2160p DV")
        val hdr10 = s("HDR10", quality = "1080p HDR10")
        assertEquals(dv, chooseAutoplayStream(listOf(hdr10, dv), "Any", false, null, null))
        assertEquals(hdr10, chooseAutoplayStream(listOf(dv, hdr10), "Any", false, null, null, dolbyVisionCompat = true))
    }
}

/** Records the loudness enhancers the player sets a gain on (Robolectric lists no effect on SDK 35). */
@Implements(LoudnessEnhancer::class)
class RecordedLoudnessEnhancer : ShadowAudioEffect() {
    @RealObject
    private lateinit var real: LoudnessEnhancer

    @Implementation
    fun setTargetGain(gainmB: Int) {
        made += real
        reflector(Direct::class.java, real).setTargetGain(gainmB)
    }

    @ForType(LoudnessEnhancer::class)
    private interface Direct {
        @org.robolectric.util.reflector.Direct
        fun setTargetGain(gainmB: Int)
    }

    companion object {
        val made = mutableListOf<LoudnessEnhancer>()
    }
}
