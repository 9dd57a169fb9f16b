/*
 * Switches the subtitle menu to the given tab and resets the selected row to index 0.
 */
package com.solnovex.iptv.ui.screens.player

/**
 * Subtitle menu tab handler — delegate-backed.
 */
internal class SubtitleMenuTabHandler(
    private val subtitleMenuTabDelegate: androidx.compose.runtime.MutableIntState,
    private val subtitleMenuIndexDelegate: androidx.compose.runtime.MutableIntState,
) : (Int) -> Unit {
    override fun invoke(tab: Int) {
        subtitleMenuTabDelegate.intValue = tab
        // The reset makes the selection start at the top of the newly chosen tab.
        subtitleMenuIndexDelegate.intValue = 0
    }
}
