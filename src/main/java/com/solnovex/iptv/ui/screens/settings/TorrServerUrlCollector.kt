/*
 * Copies the TorrServer base URL into the UI state.
 */
package com.solnovex.iptv.ui.screens.settings

import kotlinx.coroutines.flow.FlowCollector

internal class TorrServerUrlCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<String> {
    override suspend fun emit(url: String) {
        // An identical URL leaves the state untouched.
        if (viewModel._uiState.value.torrServerBaseUrl != url) {
            viewModel._uiState.value =
                viewModel._uiState.value.copy(torrServerBaseUrl = url)
        }
    }

}
