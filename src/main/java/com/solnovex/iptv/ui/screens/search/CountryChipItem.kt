/*
 * Draws one country chip for position i of COUNTRIES, using that entry's name as its label.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class CountryChipItem(private val uiState: State<SearchUiState>, private val viewModel: SearchViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Selected when the entry equals the current selectedCountry; i must be a valid COUNTRIES
        // index or the lookup throws.
        GlowChip(
            label = COUNTRIES[i].name,
            selected = (uiState.value.selectedCountry == COUNTRIES[i]),
            onClick = SelectCountryAction(viewModel, i),
        )
    }
}
