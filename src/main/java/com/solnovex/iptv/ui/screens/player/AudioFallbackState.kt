package com.solnovex.iptv.ui.screens.player

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether the audio path is forced to decoded stereo PCM. Read by
 * [AudioFallbackRenderersFactory]'s processor and sink on the player's audio thread,
 * so it is kept in a lock-free [AtomicBoolean].
 */
internal class AudioFallbackState(stereoForced: Boolean) {
    /**
     * Writes from another thread become visible to audio-thread reads without a lock.
     */
    private val stereo = AtomicBoolean(stereoForced)

    var stereoForced: Boolean
        get() = stereo.get()
        set(value) = stereo.set(value)
}
