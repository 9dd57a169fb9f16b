/*
 * Binds a switch to the view model's AI subtitle suggestion flag, reading the flag from its flow
 * and writing changes through setSubtitleAiEnabled. SetSubtitleAiEnabled returns that setter as a
 * boolean callback.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SubtitleAiSetting(viewModel: SettingsViewModel) {
    val subtitleAiEnabled by viewModel.subtitleAiEnabled.collectAsState()
    SettingsToggle(
        label = "AI altyazı önerileri",
        description = "Izlerken ekranda su dogru altyazi uygulanirsa kabul edilmesi istenen bir oneri cikarilir. Kapali kalir. Baslarken acmak isteyebilirsiniz; sonrasinda yalnizca gerekiyorsa geri acilip kapanacak.",
        checked = subtitleAiEnabled,
        onCheckedChange = {
            viewModel.setSubtitleAiEnabled(it)
        },
    )
}

@Composable
internal fun SetSubtitleAiEnabled(viewModel: SettingsViewModel): (Boolean) -> Unit {
    return { enabled ->
        viewModel.setSubtitleAiEnabled(enabled)
    }
}
