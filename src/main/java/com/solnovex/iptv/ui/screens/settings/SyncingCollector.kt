/*
 * Copies the syncing flag into the UI state.
 */
package com.solnovex.iptv.ui.screens.settings

import kotlinx.coroutines.flow.FlowCollector

internal class SyncingCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(syncing: Boolean) {
        // Only a changed flag produces a new state copy.
        if (viewModel._uiState.value.isSyncing != syncing) {
            viewModel._uiState.value =
                viewModel._uiState.value.copy(isSyncing = syncing)
        }
    }

}
