/*
 * Exercises the Trakt device-code link, token refresh, the continue-watching merge, watch-history
 * rows, and full and incremental sync, each through a fresh TraktFixture. Tests call the real
 * repositories. Results are read back through those repositories or straight from the account
 * tables via the Supabase API, using the bearer and user id from signIn. httpCode turns a failing
 * call into its HTTP status, so the polling states can be asserted as plain numbers.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The rules the Trakt link, continue watching, resume points and the sync rest on (stand-in server). */
@RunWith(RobolectricTestRunner::class)
class TraktRulesTest {
    /**
     * JUnit 4 creates a new instance for each test method, so every test gets its own fixture. The
     * fixture's init clears the stores.
     */
    private val f = TraktFixture()

    /**
     * Returns null when the block succeeds, the status code for a Retrofit HttpException, and -1
     * for any other failure. A non-HTTP error therefore cannot pass for a success or a status.
     */
    private fun httpCode(block: suspend () -> Unit): Int? = runBlocking {
        runCatching { block() }.exceptionOrNull()?.let { (it as? HttpException)?.code() ?: -1 }
    }

    @Test
    fun deviceCodePollingStates() = runBlocking {
        assertFalse(f.trakt.isAuthenticated().first())
        val code = f.trakt.getDeviceCode()
        assertEquals(400, httpCode { f.trakt.pollForToken(code.deviceCode) })  // not approved yet
        assertEquals(429, httpCode { f.trakt.pollForToken(code.deviceCode) })  // polled too soon
        assertEquals(404, httpCode { f.trakt.pollForToken("no-such-code") })

        val approved = f.trakt.getDeviceCode()
        f.approve(approved.userCode)
        // After approval the poll succeeds and stores the token, which isAuthenticated then
        // reports.
        assertNull(httpCode { f.trakt.pollForToken(approved.deviceCode) })
        assertTrue(f.trakt.isAuthenticated().first())
        assertEquals(409, httpCode { f.trakt.pollForToken(approved.deviceCode) })  // used once
    }

    @Test
    fun tokenRefresh() = runBlocking {
        // Nothing is linked yet, so there is no token to refresh or return.
        assertNull(f.trakt.refreshTokenIfNeeded())
        f.linkTrakt()
        val first = f.trakt.refreshTokenIfNeeded()!!
        assertEquals(first, f.trakt.refreshTokenIfNeeded())  // still valid: kept

        // The expiry is a per-profile Long key. Setting it to 0 makes the token look expired on
        // the next check.
        val expiry = f.profiles.profileLongKey("trakt_expires_at")
        f.context.settingsDataStore.edit { it[expiry] = 0L }
        val second = f.trakt.refreshTokenIfNeeded()!!
        assertNotEquals(first, second)
        f.traktApi.getWatchedShows("Bearer $second", f.trakt.clientId)  // the new token works

        // Both changes go in one edit, so the refresh sees an expired token and a refresh token
        // the server rejects.
        f.context.settingsDataStore.edit { it[expiry] = 0L; it[f.profiles.profileStringKey("trakt_refresh_token")] = "revoked" }
        assertNull(f.trakt.refreshTokenIfNeeded())  // refused
        // Still linked: a watched stop waits in the outbox for a token.
        runCatching { f.trakt.scrobbleStop(MediaType.MOVIE, 910001, 95f, null, null) }
        // runCatching swallows the call's own failure. What is checked is that the stop landed in
        // the outbox as a movie with its TMDB id.
        assertEquals(listOf(TraktOutboxEntry.MOVIE to 910001), f.sync.outbox.entries().map { it.kind to it.tmdbId })
    }

    @Test
    fun continueWatchingMergeAndOrder() = runBlocking {
        // Signed out of Trakt: the local list alone, newest saved first, one entry per title.
        f.trakt.saveLocalContinueWatching(MediaType.MOVIE, 910008, "Salt and Thunder", null, null, null, null, null, 30, 600, 7680)
        // A local show with season 1 and episode 2, saved between the two saves of the movie.
        f.trakt.saveLocalContinueWatching(MediaType.TV, 920003, "Local show", null, null, 1, 2, null, 50, 60, 120)
        // The same movie is saved again with more progress. The list keeps one entry for it, with
        // the progress of 40 checked below.
        f.trakt.saveLocalContinueWatching(MediaType.MOVIE, 910008, "Salt and Thunder", null, null, null, null, null, 40, 700, 7680)
        // The movie's second save is the newest, so it moves back ahead of the show.
        assertEquals(listOf(910008, 920003), f.trakt.getContinueWatching().map { it.id })

        // Linked: Trakt's playbacks and next episodes follow, newest first, without the titles
        // already listed.
        f.linkTrakt()
        val items = f.trakt.getContinueWatching()
        // The two local titles lead, and the three after them come only from the linked account.
        assertEquals(listOf(910008, 920003, 920002, 920005, 920001), items.map { it.id })
        assertEquals(40, items[0].progress)
        assertEquals(Pair(1, 3), items[2].season to items[2].episode)  // paused episode
        assertEquals(Pair(1, 2), items[3].season to items[3].episode)  // next after S1E1
        assertTrue(items.all { it.posterPath != null && it.overview.isNotBlank() })  // TMDB art

        // This drops the paused S1E3 of 920002 from the cache. The next line removes the local
        // show's playback, leaving the movie and two Trakt shows.
        f.trakt.removeFromContinueWatchingCache(920002, 1, 3)
        f.trakt.deletePlaybackForContent(920003, MediaType.TV)
        assertEquals(listOf(910008, 920005, 920001), f.trakt.getContinueWatching().map { it.id })
    }

    @Test
    fun watchHistoryUpsertAndDeleteKeys() = runBlocking {
        // Signed out: nothing is sent.
        f.history.saveProgress(MediaType.TV, 920001, "Northern Signal", null, null, 1, 1, null, 0.2f, 2880, 576)
        // Sign-in comes after the first save, so the rows read below can only come from the saves
        // that follow it.
        val (bearer, userId) = f.signIn("viewer@example.com", "viewer-pass-1")
        // Filters use the PostgREST eq. prefix. Rows are sorted by episode so the comparison does
        // not depend on the server's order.
        suspend fun rows() = f.supabase.getWatchHistory(bearer, "eq.$userId", source = "eq.app:default")
            .map { Triple(it.showTmdbId, it.episode, it.progress) }.sortedBy { it.second }

        // One row per user, title, episode and source: a second save replaces the first.
        f.history.saveProgress(MediaType.TV, 920001, "Northern Signal", null, null, 1, 1, null, 0.2f, 2880, 576)
        // Same title and episode as the save before, so this replaces that row, and progress 0.5
        // is what remains.
        f.history.saveProgress(MediaType.TV, 920001, "Northern Signal", null, null, 1, 1, null, 0.5f, 2880, 1440)
        f.history.saveProgress(MediaType.TV, 920001, "Northern Signal", null, null, 1, 2, null, 0.1f, 2880, 288)
        assertEquals(listOf(Triple(920001, 1, 0.5f), Triple(920001, 2, 0.1f)), rows())

        // Removing by title, season and episode deletes only the S1E1 row.
        f.history.removeFromHistory(920001, 1, 1)
        assertEquals(listOf(Triple(920001, 2, 0.1f)), rows())
    }

    @Test
    fun fullThenIncrementalSync() = runBlocking {
        val (bearer, userId) = f.signIn("family@example.com", "family-pass-2")
        f.sync.performFullSync()  // not linked to Trakt: skipped
        assertEquals(SyncStatus.IDLE, f.sync.syncStatus.value)

        f.linkTrakt()
        f.sync.performFullSync()
        assertEquals(SyncStatus.COMPLETED, f.sync.syncStatus.value)
        // Episodes are compared as "show:season:episode" strings. containsAll lets extra server
        // rows pass.
        val episodes = f.supabase.getWatchedEpisodes(bearer, "eq.$userId").map { "${it.showTmdbId}:${it.season}:${it.episode}" }
        assertTrue(episodes.containsAll(listOf("920001:1:1", "920001:1:2", "920001:1:3", "920005:1:1")))
        assertTrue(f.supabase.getWatchedMovies(bearer, "eq.$userId").map { it.tmdbId }.containsAll(listOf(910003, 910009)))
        // Resume points copied from Trakt carry the trakt source, apart from app saves. Movie ids
        // also appear in showTmdbId here, as 910008 shows.
        val resume = f.supabase.getWatchHistory(bearer, "eq.$userId", source = "eq.trakt:default")
        assertTrue(resume.mapNotNull { it.showTmdbId }.containsAll(listOf(910008, 920002)))

        // Another Trakt account watches a movie: the incremental sync copies only that change.
        f.linkTrakt("second-viewer")
        // The newly linked account scrobbles a movie the earlier sync did not copy, so the
        // incremental pass has this change to carry over.
        f.trakt.scrobbleStop(MediaType.MOVIE, 910001, 95f, null, null)
        f.sync.performIncrementalSync()
        assertEquals(SyncStatus.COMPLETED, f.sync.syncStatus.value)
        assertTrue(f.supabase.getWatchedMovies(bearer, "eq.$userId").any { it.tmdbId == 910001 })
        // The sync also updates the local watched state, not only the account tables.
        assertTrue(f.trakt.isMovieWatched(910001))
    }
}
