/*
 * Mirrors the nullable home server connection into the view model's UI state, and marks it
 * connected whenever a value is present.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.repository.HomeServerConnection
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveHomeServerConnectionCollector(
        private val viewModel: SettingsViewModel
    ) : FlowCollector<HomeServerConnection?> {
    override suspend fun emit(value: HomeServerConnection?) {
        val currentState = viewModel._uiState.value
        // A null connection keeps the previous server kind but marks the state disconnected and
        // clears the name to empty.
        viewModel._uiState.value = currentState.copy(
            homeServerKind = value?.kind ?: viewModel._uiState.value.homeServerKind,
            homeServerConnected = value != null,
            homeServerName = value?.serverName.orEmpty(),
        )
    }
}
