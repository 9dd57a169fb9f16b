/*
 * Wraps the play/pause toggle so that each invocation forwards to it.
 */
package com.solnovex.iptv.ui.screens.player

private class TogglePlayPauseAction(private val togglePlayPause: () -> Unit) : () -> Unit {
    override fun invoke() = togglePlayPause()
}
