/*
 * For each emitted addon list, tries to sync the addon catalogs through the view model's catalog
 * repository, then copies the list into the view model's UI state.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.Addon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveAddonsCollector(
        private val scope: CoroutineScope,
        private val viewModel: SettingsViewModel
    ) : FlowCollector<List<Addon>> {
    override suspend fun emit(value: List<Addon>) {
        // Sync failures are ignored; the addon list is still published.
        runCatching { viewModel.catalogRepository.syncAddonCatalogs(value) }
        // An equal list returns early, so the state is not rewritten.
        if (viewModel._uiState.value.addons == value) return
        viewModel._uiState.value = viewModel._uiState.value.copy(addons = value)
    }
}
