/*
 * Checks ContinueWatchingSelector's two picks: the partly watched episode to resume, and the next
 * episode after the last one watched, in season order.
 */
package com.solnovex.iptv.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ContinueWatchingSelectorTest {
    @Test
    fun inProgressPicksFreshestPartlyWatchedUnwatchedRow() {
        val rows = listOf(
            InProgressSnapshot(1, 1, 0.5f, "2024-01-02"),
            InProgressSnapshot(1, 2, 0.95f, "2024-01-09"),
            InProgressSnapshot(1, 3, 0f, "2024-01-09"),
            InProgressSnapshot(1, 4, 0.3f, "2024-01-08"),
            InProgressSnapshot(1, 5, 0.3f, "2024-01-08"),
            InProgressSnapshot(1, 6, 0.3f, null),
            InProgressSnapshot(1, 7, 0.3f, "2024-01-30"),
        )
        val watched = setOf(EpisodePointer(1, 7))
        // Ties keep the first row.
        assertEquals(EpisodePointer(1, 4), ContinueWatchingSelector.selectInProgressEpisode(rows, watched, 0.9f))
        // Progress equal to the threshold counts as finished, so episode 1 at 0.5 drops out and
        // nothing is left.
        assertNull(ContinueWatchingSelector.selectInProgressEpisode(rows.take(3), emptySet(), 0.5f))
    }

    @Test
    fun nextEpisodeFollowsLastWatchedInSeasonOrder() {
        val eps = listOf(
            EpisodeProgressSnapshot(2, 1, false),
            EpisodeProgressSnapshot(1, 2, true),
            EpisodeProgressSnapshot(0, 1, false),
            EpisodeProgressSnapshot(1, 1, false),
            EpisodeProgressSnapshot(1, 3, false),
        )
        fun next(last: WatchedEpisodeSnapshot?, watched: Set<EpisodePointer> = emptySet(), specials: Boolean = false) =
            ContinueWatchingSelector.selectNextEpisodeAfterLastWatched(eps, watched, last, specials)
        // Season 0 is skipped unless specials are on, and the list is read in season order, not
        // input order.
        assertEquals(EpisodePointer(1, 1), next(null))
        assertEquals(EpisodePointer(0, 1), next(null, specials = true))
        // Completed and watched episodes are skipped.
        assertEquals(EpisodePointer(2, 1), next(WatchedEpisodeSnapshot(1, 1), setOf(EpisodePointer(1, 3))))
        // An unknown last-watched episode restarts from the first.
        assertEquals(EpisodePointer(1, 1), next(WatchedEpisodeSnapshot(9, 9)))
        // Nothing follows the last season's episode, so the result is null.
        assertNull(next(WatchedEpisodeSnapshot(2, 1)))
        assertNull(ContinueWatchingSelector.selectNextEpisodeAfterLastWatched(eps.take(1).map { it.copy(season = 0) }, emptySet(), null, false))
    }
}
