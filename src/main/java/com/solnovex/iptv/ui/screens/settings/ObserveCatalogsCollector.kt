/*
 * Publishes each emitted catalog config list into the view model's UI state and skips the write
 * when the result equals the stored list.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogConfig
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveCatalogsCollector(
        private val viewModel: SettingsViewModel
    ) : FlowCollector<List<CatalogConfig>> {
    override suspend fun emit(value: List<CatalogConfig>) {
        // An empty emission is replaced by preinstalled defaults taken from the media repository.
        val resolvedCatalogs = if (value.isNotEmpty()) {
            value
        } else {
            viewModel.catalogRepository.ensurePreinstalledDefaults(viewModel.mediaRepository.getDefaultCatalogConfigs())
        }
        if (viewModel._uiState.value.catalogs == resolvedCatalogs) return
        viewModel._uiState.value = viewModel._uiState.value.copy(catalogs = resolvedCatalogs)
    }
}
