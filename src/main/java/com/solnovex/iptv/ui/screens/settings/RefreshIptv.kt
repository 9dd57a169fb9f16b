package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

/**
 * Invoking this calls refreshIptv once. Composing it triggers no refresh.
 */
@Composable
internal fun RefreshIptv(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.refreshIptv()
    }
}
