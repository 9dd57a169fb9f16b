package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.testing.AppHarness.idle
import com.solnovex.iptv.testing.AppHarness.player
import com.solnovex.iptv.testing.AppHarness.playing
import com.solnovex.iptv.testing.AppHarness.waitFor
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import androidx.compose.ui.test.hasText
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.solnovex.iptv.data.api.AniSkipInterval
import com.solnovex.iptv.data.api.AniSkipResponse
import com.solnovex.iptv.data.api.AniSkipResult
import com.solnovex.iptv.data.api.IntroDbSegment
import com.solnovex.iptv.data.api.IntroDbSegments
import com.solnovex.iptv.data.model.Episode
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.util.EnglishStrings
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The next episode and the skip buttons, from a series' details (Northern Signal). */
class PlayerEpisodesTest : PlayerTestBase() {
    private fun p1Flag(name: String) = booleanPreferencesKey("profile_p1_$name")

    /** From the home's Netflix row to Northern Signal's details, whose Play opens S1E1. */
    private fun playFirstEpisode() {
        waitText("Netflix")
        press(KEYCODE_DPAD_CENTER)
        waitText("Start S1E1")
        waitText("0/6")
        press(KEYCODE_DPAD_CENTER)
        waitText("Northern Signal S1E1")
    }

    @Test
    fun nextEpisodeOfferedAtTheEndPlayedOnItsOwnWithAutoPlayNextAndOnTheSameSource() {
        seed("netflix") { it[p1Flag("auto_play_next")] = false }
        AppHarness.launch().use { scenario ->
            playFirstEpisode()
            // Auto-play next off: at the end the overlay offers S1E2 and S1E1 stays.
            waitState("ended")
            waitText(EnglishStrings.upNext)
            waitText("S1E2")
            AppHarness.screenshot(scenario.activity(), "player-up-next")
            compose.idle(2_000)
            assertTrue(compose.shows(EnglishStrings.upNext))
            click(EnglishStrings.nextEpisode)
            waitText("Northern Signal S1E2")
            // Auto-play next on: S1E2's end plays S1E3.
            AppHarness.seedSettings { it[p1Flag("auto_play_next")] = true }
            waitText("Northern Signal S1E3")
            AppHarness.seedSettings { it[p1Flag("auto_play_next")] = false }
            // S1E3 on the add-on's HLS stream (the other one is ranked first): S1E4 comes on it too.
            click(EnglishStrings.sources)
            click("Stand-in Catalog")
            compose.waitFor("S1E3 on the HLS stream") { playing(scenario) == "$base/media/hls/index.m3u8" }
            controls()
            click(EnglishStrings.nextEpisode)
            waitText("Northern Signal S1E4")
            compose.waitFor("S1E4 on the HLS stream") { playing(scenario) == "$base/media/hls/index.m3u8" }
        }
    }

    @Test
    fun skipButtonsShowInTheirIntervalsAndSkippingLandsAfterThem() {
        seed("netflix") { it[p1Flag("auto_play_next")] = false }
        AppHarness.launch().use { scenario ->
            playFirstEpisode()
            // The IntroDB stand-in's S1E1: recap 0-1 s, intro 1.5-3 s.
            waitText(EnglishStrings.skipRecap)
            waitState("ready")
            AppHarness.screenshot(scenario.activity(), "player-skip-recap")
            click(EnglishStrings.skipRecap)
            waitText(EnglishStrings.skipIntro)
            assertTrue(player(scenario)!!.currentPosition in 1_500L until 3_000L)
            click(EnglishStrings.skipIntro)
            compose.waitFor("the position after the intro") { player(scenario)!!.currentPosition >= 3_500L }
            assertFalse(compose.shows(EnglishStrings.skipIntro))
            assertNull(player(scenario)!!.playerError)
        }
    }

    /** An anime (no IntroDB entry): ARM maps its IMDb id to MyAnimeList's, whose AniSkip opening is 0.5-2.5 s. */
    @Test
    fun animeSkipTimesComeFromAniSkipThroughArm() {
        seed("trending_anime") { it[p1Flag("auto_play_next")] = false }
        AppHarness.launch().use { scenario ->
            // In focus, its title shows twice: in the header above the row and under the card.
            compose.waitFor("the anime in focus") { compose.onAllNodes(hasText("Blade of the Morning Star")).fetchSemanticsNodes().size >= 2 }
            press(KEYCODE_DPAD_CENTER)
            waitText("Start S1E1")
            press(KEYCODE_DPAD_CENTER)
            waitText(EnglishStrings.skipIntro)
            click(EnglishStrings.skipIntro)
            compose.waitFor("the position after the opening") { player(scenario)!!.currentPosition >= 2_500L }
        }
    }

    /** After the season's last episode comes the next season's first; nothing not yet aired. */
    @Test
    fun nextEpisodeRules() = runBlocking {
        val seasons = mapOf(
            1 to listOf(Episode(1, 1, "2026-01-01"), Episode(1, 2, "2026-01-08")),
            2 to listOf(Episode(2, 0, "2026-05-01"), Episode(2, 1, "2026-06-01"), Episode(2, 2, "2026-12-17")),
        )
        val resolver = NextEpisodeResolver({ _, s -> seasons[s] ?: error("no season $s") }, { LocalDate.of(2026, 12, 16) })
        assertEquals(NextEpisodeTarget(1, 2), resolver.resolve(1, 1, 1))
        assertEquals(NextEpisodeTarget(2, 1), resolver.resolve(1, 1, 2))
        assertNull(resolver.resolve(1, 2, 1))
        assertNull(resolver.resolve(1, 2, 2))
    }

    /** IntroDB's intervals win over AniSkip's; AniSkip's seconds become ms; only intro/opening/recap are offered. */
    @Test
    fun skipIntervalRules() {
        val aniSkip = AniSkipResponse(
            true,
            listOf(
                AniSkipResult(AniSkipInterval(85.5, 175.0), "op"),
                AniSkipResult(AniSkipInterval(1300.0, 1390.0), "ed"),
                AniSkipResult(AniSkipInterval(0.0, 40.0), "recap"),
            ),
        )
        val introDb = IntroDbSegments(intro = IntroDbSegment(90_000, 150_000), recap = IntroDbSegment(null, 30_000))
        assertEquals(listOf(SkipInterval("intro", 90_000, 150_000)), skipIntervalsOf(introDb, aniSkip))
        assertEquals(
            listOf(SkipInterval("recap", 0, 40_000), SkipInterval("op", 85_500, 175_000)),
            skipIntervalsOf(IntroDbSegments(null, null), aniSkip),
        )
        assertEquals(emptyList<SkipInterval>(), skipIntervalsOf(null, aniSkip.copy(found = false)))
    }
}
