/*
 * Returns a copy of the details state with the similar items and their logo map replaced together
 * in one step.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

internal class SimilarStateUpdate(

    private val similar: List<MediaItem>,

    private val logos: Map<String, String>,
) : (DetailsUiState) -> DetailsUiState {
    override fun invoke(state: DetailsUiState): DetailsUiState {
        return state.copy(similar = similar, logos = logos)
    }
}
