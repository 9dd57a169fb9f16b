package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

/**
 * Passes the switch's new Boolean straight through, so callers must supply the desired state.
 */
@Composable
internal fun SetSubtitleAiEnabled(viewModel: SettingsViewModel): (Boolean) -> Unit {
    return { enabled ->
        viewModel.setSubtitleAiEnabled(enabled)
    }
}
