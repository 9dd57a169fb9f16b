/*
 * Returns a copy of the details state with only the trailer key replaced.
 */
package com.solnovex.iptv.ui.screens.details

internal class TrailerStateUpdate(

    private val trailerKey: String?,
) : (DetailsUiState) -> DetailsUiState {
    override fun invoke(state: DetailsUiState): DetailsUiState {
        return state.copy(trailerKey = trailerKey)
    }
}
