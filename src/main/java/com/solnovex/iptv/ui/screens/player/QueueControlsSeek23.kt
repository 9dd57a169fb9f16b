/*
 * Calls the supplied seek function with a fixed argument of 10_000 when invoked.
 */
package com.solnovex.iptv.ui.screens.player

internal class QueueControlsSeek23(
    private val queueControlsSeek: (Long) -> Unit
) : () -> Unit {
    override fun invoke() {
        queueControlsSeek(10_000L)
    }
}
