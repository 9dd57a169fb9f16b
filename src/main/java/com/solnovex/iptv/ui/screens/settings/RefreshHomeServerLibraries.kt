/*
 * Builds a click handler that asks the view model to refresh the home server libraries.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun RefreshHomeServerLibraries(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.refreshHomeServerLibraries()
    }
}
