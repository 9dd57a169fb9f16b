/*
 * Queues a ten-second backward seek by passing -10000 ms to the callback.
 */
package com.solnovex.iptv.ui.screens.player

internal class SeekBackAction(private val queueControlsSeek: (Long) -> Unit) : () -> Unit {
    override fun invoke() = queueControlsSeek(-10000L)
}
