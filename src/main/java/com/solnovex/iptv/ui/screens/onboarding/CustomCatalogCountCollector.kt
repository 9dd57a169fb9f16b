/*
 * Writes the number of catalogs not marked PREINSTALLED, from each emitted list, into the view
 * model's onboarding state.
 */
package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Mirrors the current number of user-added (non-preinstalled) catalogs. */
private class CustomCatalogCountCollector(
    private val viewModel: OnboardingSetupViewModel,
) : FlowCollector<List<CatalogConfig>> {
    override suspend fun emit(value: List<CatalogConfig>) {
        viewModel._state.update {
            // Example: three catalogs, one PREINSTALLED, give 2; an empty list gives 0.
            it.copy(customCatalogCount = value.count { c -> c.sourceType != CatalogSourceType.PREINSTALLED })
        }
    }
}
