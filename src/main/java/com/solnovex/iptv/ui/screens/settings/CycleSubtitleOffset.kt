/*
 * Shows the subtitle offset as a cycle row fed by the view model's offset flow. Each click moves
 * to the next offset value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SubtitleOffsetSetting(viewModel: SettingsViewModel) {
    // The offset is shown exactly as the view model gives it. Unlike the trailer delay row, no
    // unit or formatting is added here.
    val subtitleOffset by viewModel.subtitleOffset.collectAsState()
    SettingsCycleOption(
        label = "Altyazı gecikmesi",
        description = "Altyazilari secilen kadar geciktirir ya da oncene alir; sesten once ya da sonra cikan altyaziyi yakalamak icin. Miliyon ayardir; kaydir ya bekle hemen simdilik surulur.",
        valueText = subtitleOffset,
        onClick = { viewModel.cycleSubtitleOffset() },
    )
}

/**
 * The expression-bodied version of the same pattern: it yields a lambda that moves to the next
 * subtitle offset each time it is invoked.
 */
@Composable
internal fun CycleSubtitleOffset(viewModel: SettingsViewModel): () -> Unit = {
            viewModel.cycleSubtitleOffset()
        }
