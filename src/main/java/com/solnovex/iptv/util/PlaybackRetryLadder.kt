package com.solnovex.iptv.util

/**
 * Bounded retry policy for playback: a re-prepare, then a rebuild, then
 * giving up. A quiet period longer than [resetAfterMs] since the last retry
 * clears the failure history.
 */
class PlaybackRetryLadder(
    private val resetAfterMs: Long = 60_000L,
) {
    var attempts = 0
        private set
    /**
     * Long.MIN_VALUE means no retry has happened yet. The sentinel check below also keeps nowMs -
     * lastAttemptAtMs from overflowing.
     */
    private var lastAttemptAtMs = Long.MIN_VALUE

    /** Next scheduled retry, or [PlaybackRetryStep.GIVE_UP] if the ladder ran out. */
    fun next(kind: PlaybackErrorKind, nowMs: Long): PlaybackRetryStep {
        // Non-retryable kinds are given up on immediately.
        if (!kind.retryable) return PlaybackRetryStep.GIVE_UP
        // Enough time since the last retry clears the failure history.
        if (lastAttemptAtMs != Long.MIN_VALUE && nowMs - lastAttemptAtMs > resetAfterMs) {
            // With the 60_000 default, retries at 0 and 10_000 followed by a failure at 70_001
            // (gap 60_001) restart at REPREPARE. A gap of exactly 60_000 does not.
            attempts = 0
        }
        // GIVE_UP leaves attempts and the timestamp unchanged, so the reset window still counts
        // from the last real retry.
        val step = when (attempts) {
            0 -> PlaybackRetryStep.REPREPARE
            1 -> PlaybackRetryStep.REBUILD
            else -> return PlaybackRetryStep.GIVE_UP
        }
        attempts += 1
        lastAttemptAtMs = nowMs
        return step
    }

    /** Clears the failure history. */
    fun reset() {
        attempts = 0
        lastAttemptAtMs = Long.MIN_VALUE
    }
}
