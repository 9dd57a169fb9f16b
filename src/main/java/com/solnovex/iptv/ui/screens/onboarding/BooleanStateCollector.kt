package com.solnovex.iptv.ui.screens.onboarding

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Writes a Boolean flow into a single state flag. */
private class BooleanStateCollector(
    private val viewModel: OnboardingSetupViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Always writes enabledProfileSwitch, whichever Boolean flow it collects.
        viewModel._state.update { it.copy(enabledProfileSwitch = value) }
    }
}
