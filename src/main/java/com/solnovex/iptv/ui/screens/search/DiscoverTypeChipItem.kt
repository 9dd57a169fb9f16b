/*
 * Draws the chip for the DiscoverType at position i of its entries, using that type's label.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class DiscoverTypeChipItem(
    private val uiState: State<SearchUiState>,
    private val viewModel: SearchViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val type = DiscoverType.entries[i]
        // Selected when this type equals selectedType; a click passes this type to selectType
        // through SelectDiscoverTypeAction.
        GlowChip(
            label = type.label,
            selected = (uiState.value.selectedType == type),
            onClick = SelectDiscoverTypeAction(viewModel, type),
        )
    }
}
