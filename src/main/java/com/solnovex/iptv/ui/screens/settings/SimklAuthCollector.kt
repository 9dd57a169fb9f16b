/*
 * Derives the Simkl authenticated flag from the token: a null, empty or blank token counts as
 * signed out.
 */
package com.solnovex.iptv.ui.screens.settings

import kotlinx.coroutines.flow.FlowCollector

internal class SimklAuthCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(token: String?) {
        val current = viewModel._uiState.value
        viewModel._uiState.value =
            current.copy(
                isSimklAuthenticated = !token.isNullOrBlank(),
            )
    }

}
