package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.repository.HomeServerConnection
import kotlinx.coroutines.flow.FlowCollector

private class ObserveHomeServerConnectionCollector<T>(
        private val viewModel: SettingsViewModel
    ) : FlowCollector<HomeServerConnection?> {
    override suspend fun emit(value: HomeServerConnection?) {
        val currentState = viewModel._uiState.value
        // A null connection keeps the previous server kind but clears the name and marks
        // disconnected.
        viewModel._uiState.value = currentState.copy(
            homeServerKind = value?.kind ?: viewModel._uiState.value.homeServerKind,
            isHomeServerConnected = value != null,
            homeServerName = value?.serverName.orEmpty(),
        )
    }
}
