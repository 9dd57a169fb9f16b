/*
 * Draws the chip for genres[i]; unlike the country chips, the genre list is passed in through the
 * constructor.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class GenreChipItem(private val genres: List<Genre>, private val uiState: State<SearchUiState>, private val viewModel: SearchViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Selected when genres[i] equals selectedGenre; the click action captures the same list
        // and index.
        GlowChip(
            label = genres[i].name,
            selected = (uiState.value.selectedGenre == genres[i]),
            onClick = SelectGenreAction(viewModel, genres, i),
        )
    }
}
