package com.solnovex.iptv.ui.focus

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.ui.input.key.KeyEvent

/**
 * Paces held D-pad keys: a fresh press always passes; while the key is held, the first repeat
 * passes [initialDelay] ms after it and later repeats every [repeatDelay] ms, so fast key repeat
 * does not outrun scrolling.
 */
class SolnovexDpadRepeatGate(
    val initialDelay: Long,
    val repeatDelay: Long,
) {
    private var lastPassAt = 0L
    private var repeatsPassed = 0

    /** Whether [event] should be handled; key-up events always pass. */
    fun allow(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        if (native.action != NativeKeyEvent.ACTION_DOWN) return true
        val now = native.eventTime
        if (native.repeatCount == 0) {
            lastPassAt = now
            repeatsPassed = 0
            return true
        }
        val wait = if (repeatsPassed == 0) initialDelay else repeatDelay
        if (now - lastPassAt < wait) return false
        lastPassAt = now
        repeatsPassed++
        return true
    }
}
