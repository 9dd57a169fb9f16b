package com.solnovex.iptv.util

/**
 * State machine for the audio-recovery escalation. Returns the next
 * [AudioRecoveryStep] for an audio failure and updates its internal
 * recovery flags.
 *
 * Retry rules:
 *  1. A failure that happened within [STALE_WINDOW_MS] of the most recent
 *     step is suppressed (stale).
 *  2. Otherwise the ladder disables tunneling, then forces stereo, then
 *     mutes; once muted, further failures report [AudioRecoveryStep.EXHAUSTED].
 */
class AudioRecoveryLadder(
    tunnelingEnabled: Boolean,
    stereoForced: Boolean,
) {
    var tunnelingEnabled = tunnelingEnabled
        private set
    var stereoForced = stereoForced
        private set
    @get:JvmName("getAudioMuted")
    var audioMuted: Boolean = false
        private set
    /**
     * Long.MIN_VALUE means no step has been taken yet, so the first failure is never stale.
     */
    private var lastStepAtMs: Long = Long.MIN_VALUE

    /** Reset the mute flag. Returns true if it was set. */
    fun clearMute(): Boolean {
        // Because stereoForced stays true, the next non-stale failure mutes again instead of
        // returning EXHAUSTED.
        if (!audioMuted) return false
        audioMuted = false
        return true
    }

    fun onAudioFailure(failedAtMs: Long, nowMs: Long): AudioRecoveryStep {
        // A failure caused by the last step can still arrive afterwards;
        // suppress it to prevent back-to-back escalation.
        if (lastStepAtMs != Long.MIN_VALUE && failedAtMs <= lastStepAtMs + STALE_WINDOW_MS) {
            return AudioRecoveryStep.STALE
        }
        // Order sets the starting tier. With tunneling off and stereo already forced, the first
        // failure mutes.
        val step = when {
            tunnelingEnabled -> AudioRecoveryStep.DISABLE_TUNNELING
            stereoForced -> {
                // Both prior tiers were already applied; mute, or report
                // that the ladder is used up.
                if (audioMuted) return AudioRecoveryStep.EXHAUSTED
                AudioRecoveryStep.MUTE
            }
            else -> AudioRecoveryStep.FORCE_STEREO
        }
        when (step) {
            AudioRecoveryStep.DISABLE_TUNNELING -> tunnelingEnabled = false
            AudioRecoveryStep.FORCE_STEREO -> stereoForced = true
            AudioRecoveryStep.MUTE -> audioMuted = true
            // Listed only so the when covers every entry; neither can reach this point.
            AudioRecoveryStep.STALE, AudioRecoveryStep.EXHAUSTED -> {}
        }
        lastStepAtMs = nowMs
        return step
    }

    companion object {
        /** Two audio failures within this window are treated as a single
         *  event. */
        const val STALE_WINDOW_MS = 1000L
    }
}
