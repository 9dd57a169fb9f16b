/*
 * Opens the subtitle menu and resets its menu index to 0, so every opening starts at the first
 * entry.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ShowSubtitleMenuAction(
    private val showSubtitleMenu: MutableState<Boolean>,
    private val subtitleMenuIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        showSubtitleMenu.value = true
        subtitleMenuIndex.intValue = 0
    }
}
