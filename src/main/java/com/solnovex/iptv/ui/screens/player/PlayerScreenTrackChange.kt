/*
 * Track-change callback that ignores all five arguments and does nothing.
 */
package com.solnovex.iptv.ui.screens.player

private object PlayerScreenTrackChange : (Int, Int, String, String, String) -> Unit {
    override fun invoke(groupIndex: Int, trackIndex: Int, trackId: String, label: String, language: String) = Unit
}
