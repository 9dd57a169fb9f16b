/*
 * Stores each emitted TV session in the UI state and marks the session as resolved, so the flag
 * stays true after the first emission.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.repository.IptvTvSessionState
import kotlinx.coroutines.flow.FlowCollector

internal class TvViewModelSessionCollector(
    private val viewModel: TvViewModel
) : FlowCollector<IptvTvSessionState> {
    override suspend fun emit(session: IptvTvSessionState) {
        viewModel._uiState.value = viewModel._uiState.value.copy(
            tvSession = session,
            isTvSessionResolved = true
        )
        // Runs after the state write, so any read of the UI state inside it sees this session.
        viewModel.maybeWarmStartupGuide()
    }
}
