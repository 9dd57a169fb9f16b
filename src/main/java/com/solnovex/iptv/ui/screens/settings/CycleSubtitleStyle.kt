/*
 * Shows the subtitle style as a cycle row fed by the view model's style flow, and moves to the
 * next style on click. CycleSubtitleStyle exposes the same call as a no-argument function.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SubtitleStyleSetting(viewModel: SettingsViewModel) {
    val subtitleStyle by viewModel.subtitleStyle.collectAsState()
    // The description places SUBTITLE_CONTRAST_NOTE inside the parentheses, the same constant the
    // subtitle color row uses, so the two rows always show the same contrast note.
    SettingsCycleOption(
        label = "Altyazı stili",
        description = "Altyazilarin arkasina yazi rengine uyumlu arka plan ("

                + SUBTITLE_CONTRAST_NOTE

                + ") koyar; yazilari ekrandan ayirmak icin. \"Sade\" yazilari arka plansiz dumduz gosterir, hicbir eklenti olmaz.",
        valueText = subtitleStyle,
        onClick = { viewModel.cycleSubtitleStyle() },
    )
}

internal class CycleSubtitleStyle(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cycleSubtitleStyle()
}
