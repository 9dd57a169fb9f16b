package com.solnovex.iptv.util

/**
 * What to do next for an audio-class playback failure. The non-terminal
 * tiers escalate: disable tunneling, force stereo, then mute.
 */
enum class AudioRecoveryStep {
    /**
     * Leaves all ladder flags unchanged.
     */
    STALE,
    DISABLE_TUNNELING,
    FORCE_STEREO,
    MUTE,
    /**
     * The end of the escalation ladder has been reached.
     */
    EXHAUSTED,
}
