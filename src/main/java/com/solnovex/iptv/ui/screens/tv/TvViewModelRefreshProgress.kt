/*
 * Progress callback for a snapshot load: while showLoading is set, it writes each step's message
 * and percent into the state, keeping the previous percent when a step reports none.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.repository.IptvLoadProgress

internal class TvViewModelRefreshProgress(
    private val showLoading: Boolean,
    private val model: TvViewModel
) : (IptvLoadProgress) -> Unit {
    override fun invoke(progress: IptvLoadProgress) {
        if (showLoading) {
            model._uiState.value = model._uiState.value.copy(
                isLoading = true,
                loadingMessage = progress.message,
                loadingPercent = progress.percent ?: model._uiState.value.loadingPercent
            )
        }
    }
}
