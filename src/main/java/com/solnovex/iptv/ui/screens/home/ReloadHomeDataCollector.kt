/*
 * Ignores the content of each emitted string and calls loadHomeData on the view model for every
 * emission.
 */
package com.solnovex.iptv.ui.screens.home

import kotlinx.coroutines.flow.FlowCollector

internal class ReloadHomeDataCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.loadHomeData()
    }
}
