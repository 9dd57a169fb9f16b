/*
 * Shows the subtitle size as a cycle row read from the view model's size flow, and moves to the
 * next size on click. CycleSubtitleSize gives the same action as a function object.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SubtitleSizeSetting(viewModel: SettingsViewModel) {
    // The size text shown is whatever the flow currently holds. A click only asks the view model
    // to advance; the row updates once the flow emits the new value.
    val subtitleSize by viewModel.subtitleSize.collectAsState()
    SettingsCycleOption(
        label = "Altyazı boyutu",
        description = "Oynatma surarken altyazilarin yazi boyunu buyutur ya da kucultur. Boy sevilmezse buraya dokunun, yazilar daha okunakli ya da daha az yer kaplar.",
        valueText = subtitleSize,
        onClick = { viewModel.cycleSubtitleSize() },
    )
}

/** Cycles to the next subtitle size. */
internal class CycleSubtitleSize(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cycleSubtitleSize()
}
