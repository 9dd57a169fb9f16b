/*
 * Returns a copy of the details state with only the cast list replaced.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.CastMember

internal class CastStateUpdate(

    private val cast: List<CastMember>,
) : (DetailsUiState) -> DetailsUiState {
    override fun invoke(state: DetailsUiState): DetailsUiState {
        return state.copy(cast = cast)
    }
}
