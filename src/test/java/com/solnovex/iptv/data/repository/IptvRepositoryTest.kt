/*
 * Drives IptvRepository against the local test server with one seeded profile, whose settings keys
 * carry the prefix profile_p1_. Each test starts from cleared stores set up in setUp, saves a
 * source config, then loads or resolves through the repository. It checks both the return values
 * and the raw strings left in the settings DataStore. The raw reads through stored show that URLs
 * and the group PIN are not kept as plain text.
 */
package com.solnovex.iptv.data.repository

import android.app.Application
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solnovex.iptv.data.model.IptvProgram
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.util.settingsDataStore
import java.io.IOException
import javax.inject.Provider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules live TV rests on: stored config, source limits, failing sources, PIN, catch-up, Stalker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IptvRepositoryTest {
    private lateinit var repo: IptvRepository
    /**
     * This is a getter, so every use reads the server address AppHarness holds at that moment.
     */
    private val base get() = AppHarness.serverUrl

    @Before
    fun setUp() {
        AppHarness.resetStores()
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
        val ctx = AppHarness.context
        // Both providers throw if called, so any tested path that reaches them fails loudly.
        val auth = AuthRepository(ctx, Provider { error("unused") }, Provider { error("unused") })
        repo = IptvRepository(ctx, OkHttpClient(), ProfileManager(ctx, ProfileRepository(ctx, auth)))
    }

    /**
     * Reads this profile's raw stored string without going through the repository, so tests can
     * see exactly what is kept.
     */
    private fun stored(name: String) =
        runBlocking { AppHarness.context.settingsDataStore.data.first()[stringPreferencesKey("profile_p1_$name")] }

    @Test
    fun configIsEncryptedAtRestAndLimitsHold() = runBlocking {
        // The password is distinctive so that its absence from the stored value can be checked by
        // substring.
        val url = "$base/get.php?username=demo&password=demo-pass&type=m3u_plus"
        repo.saveConfig(url, "$base/guide.xml")
        assertNotEquals(url, stored("iptv_m3u_url"))
        assertFalse(stored("iptv_m3u_url")!!.contains("demo-pass"))
        // Reading back through the repository returns the original URL, so the stored form
        // round-trips.
        assertEquals(url, repo.observeConfig().first().m3uUrl)
        // Five playlists with the primary one; blank URLs are refused.
        assertFalse(repo.addExtraPlaylist("x", " ", ""))
        // Four extras plus the primary playlist make five, so the next add is refused.
        repeat(4) { assertTrue(repo.addExtraPlaylist("x$it", "$base/playlist.m3u", "")) }
        assertFalse(repo.addExtraPlaylist("x5", "$base/playlist.m3u", ""))
        // Three Stalker portals with the primary one.
        repo.saveStalkerConfig("$base/stalker/c/", "00:1A:79:00:00:01")
        // Two extras plus the primary portal make three, so the third add fails.
        repeat(2) { assertTrue(repo.addExtraStalkerPortal("p$it", "$base/stalker/c/", "00:1A:79:00:00:01")) }
        assertFalse(repo.addExtraStalkerPortal("p3", "$base/stalker/c/", "00:1A:79:00:00:01"))
    }

    @Test
    fun failingSourcesReportTheirError() = runBlocking {
        // The test server refuses these credentials. The failure must arrive as an IOException
        // whose message names the cause.
        repo.saveConfig("$base wrong wrong-pass", "")
        val wrongPassword = runCatching { repo.loadSnapshot() }.exceptionOrNull()
        assertTrue("$wrongPassword", wrongPassword is IOException && wrongPassword.message!!.contains("Wrong username or password"))
        // Nothing is expected to answer on this loopback port. forceRefresh makes the load go back
        // to the source, so it fails with an IOException.
        repo.saveConfig("http://127.0.0.1:9/playlist.m3u", "")
        assertTrue(runCatching { repo.loadSnapshot(forceRefresh = true) }.exceptionOrNull() is IOException)
        // A lapsed panel account.
        repo.saveConfig("$base lapsed lapsed-pass", "")
        val lapsed = runCatching { repo.loadSnapshot(forceRefresh = true) }.exceptionOrNull()
        assertTrue("$lapsed", lapsed?.message?.contains("Account expired") == true)
    }

    @Test
    fun groupPinIsFourDigitsAndMustMatch() = runBlocking {
        assertFalse(repo.hasGroupPin())
        // Four characters with a non-digit among them are refused.
        assertFalse(repo.setGroupPin("12a4"))
        assertTrue(repo.setGroupPin("1234"))
        assertFalse(repo.verifyGroupPin("9999"))
        assertTrue(repo.verifyGroupPin("1234"))
        // The stored value must not contain the PIN digits in plain form.
        assertFalse(stored("iptv_group_pin")!!.contains("1234"))
    }

    @Test
    fun catchupTemplateSourcePlaysThePastProgramme() = runBlocking {
        repo.saveConfig("$base/playlist.m3u", "")
        val channels = repo.loadSnapshot().channels
        val now = System.currentTimeMillis()
        // This programme ran from two hours ago to one hour ago, so it lies wholly in the past.
        val past = IptvProgram("Morning Bulletin", null, now - 2 * 3_600_000L, now - 3_600_000L)
        val templated = channels.first { it.name == "Solnova News" }
        // The templated catch-up URL carries the programme start in Unix seconds, which is why
        // startUtcMillis is divided by 1000.
        assertTrue(repo.resolveCatchupUrl(templated, past)!!.startsWith("$base/channel/1001.m3u8?utc=${past.startUtcMillis / 1000}"))
        // No catch-up mode on the channel and no archive at the server: nothing to play.
        assertEquals(null, repo.resolveCatchupUrl(channels.first { it.name == "Metro Weather" }, past))
    }

    @Test
    fun stalkerPortalNeedsARegisteredMac() = runBlocking {
        // With a portal saved, the channel list and its stream URLs come through the portal's
        // paths.
        repo.saveStalkerConfig("$base/stalker/c/", "00:1A:79:00:00:01")
        val channel = repo.loadSnapshot().channels.first { it.name == "Solnova News" }
        assertTrue(repo.resolveStreamUrl(channel).startsWith("$base/stalker/play/"))
        // The test server accepts only the earlier MAC, so after this change the forced reload
        // fails with a message naming it.
        repo.saveStalkerConfig("$base/stalker/c/", "00:1A:79:00:00:99")
        val refused = runCatching { repo.loadSnapshot(forceRefresh = true) }.exceptionOrNull()
        assertTrue("$refused", refused?.message?.contains("MAC address not registered") == true)
    }
}
