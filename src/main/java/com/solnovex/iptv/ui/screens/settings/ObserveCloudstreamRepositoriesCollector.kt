/*
 * Copies each emitted list of repository records into the view model's UI state, and writes only
 * when the list differs by equality from the one already stored.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.repository.CloudstreamRepositoryRecord
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveCloudstreamRepositoriesCollector(
        private val viewModel: SettingsViewModel
    ) : FlowCollector<List<CloudstreamRepositoryRecord>> {
    override suspend fun emit(value: List<CloudstreamRepositoryRecord>) {
        if (viewModel._uiState.value.cloudstreamRepositories != value) {
            viewModel._uiState.value = viewModel._uiState.value.copy(cloudstreamRepositories = value)
        }
    }
}
