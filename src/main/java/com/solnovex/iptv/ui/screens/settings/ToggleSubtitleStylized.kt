/*
 * Shows the stylized subtitle flag as a cycle row with "Açık" or "Kapalı" text. Each click flips
 * the flag through toggleSubtitleStylized. The @Composable ToggleSubtitleStylized returns that
 * same flip as a lambda.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SubtitleStylizedSetting(viewModel: SettingsViewModel) {
    val subtitleStylized by viewModel.subtitleStylized.collectAsState()
    // A cycle row is used instead of a switch. The boolean is turned into text here: true is shown
    // as "Açık" and false as "Kapalı".
    SettingsCycleOption(
        label = "Stilize Altyazı",
        description = "SSA veya ASS altyazılarında renk ve konum gibi özel biçimleri korur. Kapalıysa altyazı düz metin olarak, sizin seçtiğiniz stille gösterilir. Bazı dosyalarda konum kayar veya görünmezse burayı açın.",
        valueText = if (subtitleStylized) "Açık" else "Kapalı",
        onClick = {
            viewModel.toggleSubtitleStylized()
        },
    )
}

/**
 * Returns a lambda that flips the flag each time it is called. Two calls bring the setting back to
 * its first value.
 */
@Composable
internal fun ToggleSubtitleStylized(viewModel: SettingsViewModel): () -> Unit = {
            viewModel.toggleSubtitleStylized()
        }
