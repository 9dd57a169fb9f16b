/*
 * Copies each sync progress value into the UI state, including null.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.repository.SyncProgress
import kotlinx.coroutines.flow.FlowCollector

internal class SyncProgressCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<SyncProgress?> {
    override suspend fun emit(progress: SyncProgress?) {
        // Skips building a new state when the value is unchanged.
        if (viewModel._uiState.value.syncProgress != progress) {
            viewModel._uiState.value =
                viewModel._uiState.value.copy(syncProgress = progress)
        }
    }

}
