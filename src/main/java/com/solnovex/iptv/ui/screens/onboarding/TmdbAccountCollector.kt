/*
 * Turns each emitted optional TMDB account into the state's tmdbLinked flag.
 */
package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.repository.TmdbAccount
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Mirrors the optional TMDB account. */
private class TmdbAccountCollector(
    private val viewModel: OnboardingSetupViewModel,
) : FlowCollector<TmdbAccount?> {
    override suspend fun emit(value: TmdbAccount?) {
        // Only presence counts: any non-null account sets true, null sets false.
        viewModel._state.update { it.copy(tmdbLinked = value != null) }
    }
}
