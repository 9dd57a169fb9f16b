package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

/**
 * Each invocation of the returned lambda makes exactly one cycleSubtitleFont call.
 */
@Composable
internal fun CycleSubtitleFont(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.cycleSubtitleFont()
    }
}
