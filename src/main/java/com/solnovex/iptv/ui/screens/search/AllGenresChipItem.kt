/*
 * Draws the chip that removes the genre filter, reading the shared search UI state on each
 * recomposition.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.solnovex.iptv.util.LocalStrings

internal class AllGenresChipItem(private val uiState: State<SearchUiState>, private val viewModel: SearchViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val s = LocalStrings.current
        // Selected exactly while selectedGenre is null; a click goes through ClearGenreAction,
        // which calls selectGenre(null).
        GlowChip(
            label = s.allGenres,
            selected = (uiState.value.selectedGenre == null),
            onClick = ClearGenreAction(viewModel),
        )
    }
}
