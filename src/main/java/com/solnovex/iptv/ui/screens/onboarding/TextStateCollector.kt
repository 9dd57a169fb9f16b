package com.solnovex.iptv.ui.screens.onboarding

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Writes a nullable text flow into a single Boolean state flag (non-blank = linked). */
private class TextStateCollector(
    private val viewModel: OnboardingSetupViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Null, empty and whitespace-only text all count as unlinked; the text itself is not kept.
        viewModel._state.update { it.copy(supabaseLinked = !value.isNullOrBlank()) }
    }
}
