/*
 * Checks that PlaybackRetryLadder climbs from reprepare to rebuild to giving up, and that reset or
 * a long quiet spell restarts it.
 */
package com.solnovex.iptv.util

import org.junit.Assert.assertEquals
import org.junit.Test

class PlaybackRetryLadderTest {
    @Test
    fun climbsReprepareRebuildThenGivesUp() {
        val ladder = PlaybackRetryLadder()
        // Non-retryable kinds give up without using a rung.
        assertEquals(PlaybackRetryStep.GIVE_UP, ladder.next(PlaybackErrorKind.EXPIRED, 0))
        // NETWORK, UNKNOWN and SERVER each take the next rung in turn.
        assertEquals(PlaybackRetryStep.REPREPARE, ladder.next(PlaybackErrorKind.NETWORK, 0))
        assertEquals(PlaybackRetryStep.REBUILD, ladder.next(PlaybackErrorKind.UNKNOWN, 1))
        assertEquals(PlaybackRetryStep.GIVE_UP, ladder.next(PlaybackErrorKind.SERVER, 2))
        // reset clears the history, so the next error starts at the bottom rung again.
        ladder.reset()
        assertEquals(PlaybackRetryStep.REPREPARE, ladder.next(PlaybackErrorKind.SERVER, 3))
    }

    @Test
    fun quietPeriodLongerThanResetWindowClearsHistory() {
        val ladder = PlaybackRetryLadder()
        ladder.next(PlaybackErrorKind.NETWORK, 0)
        ladder.next(PlaybackErrorKind.NETWORK, 10_000)
        // GIVE_UP does not restart the window, which counts from the last real retry.
        assertEquals(PlaybackRetryStep.GIVE_UP, ladder.next(PlaybackErrorKind.NETWORK, 65_000))
        // The last retry was at 10,000 ms. A 60,000 ms gap still gives up, while a 60,001 ms gap
        // clears the history.
        assertEquals(PlaybackRetryStep.GIVE_UP, ladder.next(PlaybackErrorKind.NETWORK, 70_000))
        assertEquals(PlaybackRetryStep.REPREPARE, ladder.next(PlaybackErrorKind.NETWORK, 70_001))
    }
}
