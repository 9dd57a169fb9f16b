/*
 * Copies each emitted Home Server connection list into the view model's onboarding state.
 */
package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.repository.HomeServerConnection
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Mirrors the linked Home Server connections. */
private class HomeServerCollector(
    private val viewModel: OnboardingSetupViewModel,
) : FlowCollector<List<HomeServerConnection>?> {
    override suspend fun emit(value: List<HomeServerConnection>?) {
        // A null emission is stored as null, replacing any earlier list.
        viewModel._state.update { it.copy(homeServers = value) }
    }
}
