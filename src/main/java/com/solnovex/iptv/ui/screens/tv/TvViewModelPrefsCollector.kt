/*
 * Copies each emitted preferences value into the view model's UI state, replacing the previous
 * prefs as a whole while leaving every other field untouched.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.repository.IptvPrefs
import kotlinx.coroutines.flow.FlowCollector

internal class TvViewModelPrefsCollector(
    private val viewModel: TvViewModel
) : FlowCollector<IptvPrefs> {
    override suspend fun emit(value: IptvPrefs) {
        viewModel._uiState.value = viewModel._uiState.value.copy(prefs = value)
    }
}
