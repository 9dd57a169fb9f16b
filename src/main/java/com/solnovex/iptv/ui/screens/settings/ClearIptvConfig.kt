/*
 * Builds a click handler that asks the view model to clear the IPTV configuration.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun ClearIptvConfig(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.clearIptvConfig()
    }
}
