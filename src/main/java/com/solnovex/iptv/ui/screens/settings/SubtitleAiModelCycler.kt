/*
 * A no-argument callback that asks SettingsViewModel to cycle the subtitle AI model.
 */
package com.solnovex.iptv.ui.screens.settings

internal class SubtitleAiModelCycler(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.cycleSubtitleAiModel()
    }
}
