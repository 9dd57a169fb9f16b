package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.model.Addon
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Mirrors the current size of the on-device add-on list. */
private class AddonCountCollector(
    private val viewModel: OnboardingSetupViewModel,
) : FlowCollector<List<Addon>> {
    override suspend fun emit(value: List<Addon>) {
        // Only the size is kept; an empty list sets addonCount to 0.
        viewModel._state.update { it.copy(addonCount = value.size) }
    }
}
