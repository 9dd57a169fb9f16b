/*
 * Shows the subtitle font as a cycle row read from the view model's font flow, and moves to the
 * next font on each click.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SubtitleFontSetting(viewModel: SettingsViewModel) {
    val subtitleFont by viewModel.subtitleFont.collectAsState()
    SettingsCycleOption(
        label = "Altyazı font",
        description = "Altyazilarin yazi tipini secer. Dosya gonderirseniz eklediginiz font listede gorunur ve secebilirsiniz; global baktiginizda özel yazi tipi kullanilip kullanilmadgini denetleyin.",
        valueText = subtitleFont,
        onClick = { viewModel.cycleSubtitleFont() },
    )
}

@Composable
internal fun CycleSubtitleFont(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.cycleSubtitleFont()
    }
}
