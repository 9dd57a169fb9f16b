/*
 * Bundles four buffer-duration settings, all in milliseconds, into one value.
 */
package com.solnovex.iptv.ui.screens.tv

private data class ChannelSwitchBufferMs(
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int,
)
