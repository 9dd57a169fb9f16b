/*
 * Builds a click handler that has the view model cycle the subtitle AI model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun CycleSubtitleAiModel(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.cycleSubtitleAiModel()
    }
}
