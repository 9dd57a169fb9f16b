/*
 * Builds a click handler asking the view model to test the home server connection.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun TestHomeServerConnection(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.testHomeServerConnection()
    }
}
