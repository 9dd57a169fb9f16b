/*
 * Binds a settings switch to the view model's Dolby Vision compatibility flag. The flag's flow
 * drives the checked state, and each toggle passes the new boolean back to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun DolbyVisionCompatSetting(viewModel: SettingsViewModel) {
    val dolbyVisionCompatEnabled by viewModel.dolbyVisionCompatEnabled.collectAsState()
    // The checked state comes only from the collected flow. The switch changes visually after the
    // view model updates and the flow emits, not on the tap itself.
    SettingsToggle(
        label = "Dolby Vision donusum modu",
        description = "DV P5 karesini SDR yaklasik donusumuyle oynatir. Uyumlu TV ya da ekranlar icin guvenli acima yoludur. Kapaliyken DV P5 yine de oynatma icin yrtpreferir; bazi cihazlarda dogru renk yerine pancar gorunebilir.",
        checked = dolbyVisionCompatEnabled,
        onCheckedChange = {
            viewModel.setDolbyVisionCompatEnabled(it)
        },
    )
}
