/*
 * Draws the chip that removes the country filter, labelled with the localized anyLanguage string
 * from LocalStrings.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.solnovex.iptv.util.LocalStrings

internal class AnyLanguageChipItem(private val uiState: State<SearchUiState>, private val viewModel: SearchViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val s = LocalStrings.current
        // Selected exactly while selectedCountry is null; a click goes through ClearCountryAction,
        // which calls selectCountry(null).
        GlowChip(
            label = s.anyLanguage,
            selected = (uiState.value.selectedCountry == null),
            onClick = ClearCountryAction(viewModel),
        )
    }
}
