package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.player
import com.solnovex.iptv.testing.AppHarness.playing
import com.solnovex.iptv.testing.AppHarness.waitFor
import android.graphics.Color
import android.graphics.Typeface
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.common.C
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView
import androidx.test.core.app.ActivityScenario
import com.solnovex.iptv.data.repository.SrtCue
import com.solnovex.iptv.data.repository.SubtitleAiRepository
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.ui.screens.settings.SubtitleAiModel
import com.solnovex.iptv.util.settingsDataStore
import java.io.File
import java.net.URI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.testing.AppHarness.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowMediaCodec

/** The player's subtitles, and the subtitle settings it follows. */
class PlayerSubtitlesTest : PlayerTestBase() {
    /**
     * The base's pass-through AAC decoder hands the compressed frames on as PCM; when the media item
     * is set again mid-play (a subtitle list that grows) the audio sink ramps the volume up over
     * whole samples and fails on a ragged buffer (ERROR_CODE_UNSPECIFIED). Here its output is cut to
     * whole 16-bit stereo frames.
     */
    @Before
    fun wholeAudioFrames() {
        ShadowMediaCodec.addDecoder("c2.standin.aac.decoder", ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output ->
            input.limit(input.position() + input.remaining() / 8 * 8)
            output.put(input)
        })
    }

    /** Home → the trending movie's details → Play: the player on the add-on's MP4 stream, ready. */
    private fun openPlayer(scenario: ActivityScenario<*>) {
        waitText("Trending Movies")
        press(KEYCODE_DPAD_CENTER)
        waitText("A salvage diver who can call lightning", substring = true)
        waitText("Play")
        compose.idle(3_000)
        press(KEYCODE_DPAD_CENTER)
        compose.waitFor("the add-on's MP4 stream") { playing(scenario) == "$base/media/sample.mp4" }
        waitState("ready")
    }

    private fun back(scenario: ActivityScenario<*>) {
        scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
        compose.idle(250)
    }

    /** The language of the subtitle track the player has selected (null: none). */
    private fun selectedText(scenario: ActivityScenario<*>): String? = player(scenario)?.currentTracks?.groups
        ?.firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.isSelected }?.getTrackFormat(0)?.language

    /** Pauses at [ms] and waits for the cue shown there to contain [text]. */
    private fun cueAt(scenario: ActivityScenario<*>, ms: Long, text: String) {
        scenario.onActivity { player(scenario)!!.apply { pause(); seekTo(ms) } }
        compose.waitFor("the cue \"$text\" at $ms ms") {
            player(scenario)?.currentCues?.cues.orEmpty().any { it.text?.contains(text) == true }
        }
    }

    @Test
    fun subtitlesListedChosenRememberedDelayedAndOff() {
        seed("trending_movies") { it.remove(p1("iptv_m3u_url")) }
        AppHarness.launch().use { scenario ->
            openPlayer(scenario)
            // No default language set and none used yet: subtitles stay off.
            assertNull(selectedText(scenario))
            // The menu lists the add-on's subtitle and the one the stream carries; the stream's plays.
            controls()
            click("Subtitles")
            waitText("✓ Off")
            waitText("eng · Stand-in Catalog", substring = true)
            waitText("tur · Stand-in Catalog", substring = true)
            AppHarness.screenshot(scenario.activity(), "player-subtitles")
            click("tur · Stand-in Catalog", substring = true)
            compose.waitFor("the Turkish track") { selectedText(scenario) == "tr" }
            cueAt(scenario, 1_200, "Bu bir yedek")
            // A delay of -1 s brings the next cue forward; it is kept for the profile.
            controls()
            click("Subtitles")
            repeat(10) { click("-") }
            waitText("-1.00 s")
            back(scenario)
            cueAt(scenario, 1_200, "Resim bir test")
            compose.waitFor("the delay kept") { stored(longPreferencesKey("profile_p1_subtitle_delay_ms")) == -1_000L }
            // Opened again: the language used last is chosen, with the delay kept.
            back(scenario)
            click("Play")
            waitState("ready")
            compose.waitFor("the Turkish track again") { selectedText(scenario) == "tr" }
            controls()
            click("Subtitles")
            waitText("-1.00 s")
            // Off turns the track off.
            click("Off")
            compose.waitFor("no subtitle track") { selectedText(scenario) == null }
        }
    }

    @Test
    fun subtitleSettingsAreFollowed() {
        seed("trending_movies") {
            it.remove(p1("iptv_m3u_url"))
            it[p1("default_subtitle")] = "tr"
            it[booleanPreferencesKey("subtitle_ai_enabled")] = true
            it[booleanPreferencesKey("subtitle_ai_auto_select")] = true
            it[stringPreferencesKey("subtitle_ai_model")] = SubtitleAiModel.GROQ_LLAMA_70B.name
            it[stringPreferencesKey("subtitle_ai_api_key")] = "gsk_standin"
            it[p1("subtitle_color")] = "Yellow"
            it[p1("subtitle_size")] = "Large"
            it[stringPreferencesKey("subtitle_font")] = "Serif"
            it[stringPreferencesKey("subtitle_style")] = "Bold"
            it[stringPreferencesKey("subtitle_offset")] = "High"
            it[booleanPreferencesKey("subtitle_stylized")] = true
        }
        AppHarness.launch().use { scenario ->
            openPlayer(scenario)
            // The subtitles' look: yellow bold serif with an outline, one size up, three positions up
            // (SubtitleView has no getters: its fields are read).
            fun <T> look(field: String): T? {
                var value: Any? = null
                scenario.onActivity { a -> value = SubtitleView::class.java.getDeclaredField(field).apply { isAccessible = true }
                    .get(a.findViewById<SubtitleView>(androidx.media3.ui.R.id.exo_subtitles)) }
                @Suppress("UNCHECKED_CAST") return value as T?
            }
            compose.waitFor("the yellow subtitles") { look<CaptionStyleCompat>("style")?.foregroundColor == Color.YELLOW }
            val style = look<CaptionStyleCompat>("style")!!
            assertEquals(listOf(Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, Typeface.create(Typeface.SERIF, Typeface.BOLD)),
                listOf(style.backgroundColor, style.edgeType, style.typeface))
            assertEquals(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * 1.25f, look<Float>("defaultTextSize")!!, 1e-6f)
            assertEquals(SubtitleView.DEFAULT_BOTTOM_PADDING_FRACTION * 4, look<Float>("bottomPaddingFraction")!!, 1e-6f)
            // The default language (Turkish) is chosen; with AI subtitles on, the player gets the
            // processed file: tags and notes gone, the lines put in the app language by the Groq stand-in.
            compose.waitFor("the processed Turkish subtitle") {
                player(scenario)?.currentMediaItem?.localConfiguration?.subtitleConfigurations.orEmpty()
                    .any { it.language == "tur" && it.uri.scheme == "file" } && selectedText(scenario) == "tr"
            }
            val file = player(scenario)!!.currentMediaItem!!.localConfiguration!!.subtitleConfigurations
                .first { it.language == "tur" }.uri
            val text = File(URI(file.toString())).readText()
            assertEquals(listOf("This a stand-in subtitle.", "Picture a test pattern."), SubtitleAiRepository(OkHttpClient(), AppHarness.context).parseSrt(text).map { it.text })
            cueAt(scenario, 2_500, "Picture a test pattern.")
        }
    }

    @Test
    fun subtitleMenuFilteredByLanguage_secondaryShownWithTheFirst() {
        seed("trending_movies") {
            it.remove(p1("iptv_m3u_url"))
            it[p1("default_subtitle")] = "tr"
            it[stringPreferencesKey("secondary_subtitle")] = "de"
            it[booleanPreferencesKey("filter_subtitles_by_language")] = true
        }
        AppHarness.launch().use { scenario ->
            openPlayer(scenario)
            // Filtered by language: the Turkish subtitle is listed, the English one is not.
            controls()
            click("Subtitles")
            waitText("tur · Stand-in Catalog", substring = true)
            assertFalse(compose.shows("eng · Stand-in Catalog", substring = true))
            // With English as the secondary language, its line shows with the player's Turkish cue.
            runBlocking { AppHarness.context.settingsDataStore.edit { it[stringPreferencesKey("secondary_subtitle")] = "en" } }
            back(scenario)
            back(scenario)
            click("Play")
            waitState("ready")
            cueAt(scenario, 1_200, "Bu bir yedek")
            waitText("This is a stand-in subtitle.", substring = true)
        }
    }

    /** Hearing-impaired tags go, cues left empty are dropped; a refused key keeps the lines as they were. */
    @Test
    fun subtitleAiRules() {
        val repo = SubtitleAiRepository(OkHttpClient(), AppHarness.context)
        fun cue(text: String) = SrtCue(1, "00:00:01,000", "00:00:02,000", text)
        assertEquals(
            listOf("Hi", "we sing", "Line one\nline two"),
            repo.removeHearingImpairedTags(
                listOf(cue("[door slams] Hi"), cue("(laughs)"), cue("♪ we sing ♪"), cue("{\\an8}Line one\nline two [sighs]"), cue("♪")),
            ).map { it.text },
        )
        val lines = listOf(cue("Bu bir yedek altyazı."))
        runBlocking {
            assertEquals("This a stand-in subtitle.", repo.translateCues(lines, "English", SubtitleAiModel.GEMINI_1_5_FLASH, "AIza-standin").single().text)
            assertEquals(lines, repo.translateCues(lines, "English", SubtitleAiModel.OPENAI_GPT4O_MINI, "wrong-key"))
        }
    }

    private fun <T> stored(key: androidx.datastore.preferences.core.Preferences.Key<T>): T? =
        runBlocking { AppHarness.context.settingsDataStore.data.first()[key] }
}
