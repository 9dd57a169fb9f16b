package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.State

/**
 * Cycles the manual device-mode override through its four states in tap
 * order: `Auto -> TV -> Tablet -> Phone -> Auto`. Any unknown value falls
 * back to Auto.
 */
internal class DeviceModeCycler(
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>
) : (() -> Unit) {
    override fun invoke() {
        // This reads the state when the button is clicked, not when the callback is built.
        val current = uiState.value.deviceModeOverride
        // Matching is case-sensitive, so a value like "TV" counts as unknown.
        val next = when (current) {
            "auto" -> "tv"
            "tv" -> "tablet"
            "tablet" -> "phone"
            else -> "auto"
        }
        viewModel.setDeviceModeOverride(next)
    }
}
