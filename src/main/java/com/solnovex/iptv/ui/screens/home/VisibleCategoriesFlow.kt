/*
 * Wraps each collector in VisibleCategoriesCollector, so downstream only receives home states that
 * are not loading and have a category besides continue_watching.
 */
package com.solnovex.iptv.ui.screens.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleCategoriesFlow(
    private val upstream: Flow<HomeUiState>
) : Flow<HomeUiState> {
    override suspend fun collect(collector: FlowCollector<HomeUiState>) {
        upstream.collect(VisibleCategoriesCollector(collector))
    }
}
