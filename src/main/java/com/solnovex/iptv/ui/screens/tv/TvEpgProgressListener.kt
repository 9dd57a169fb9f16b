/*
 * Forwards repository load progress into the view model's UI state as a loading message and
 * percent.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.repository.IptvLoadProgress

internal class TvEpgProgressListener(
    private val viewModel: TvViewModel
) : (IptvLoadProgress) -> Unit {
    override fun invoke(progress: IptvLoadProgress) {
        viewModel._uiState.value = viewModel._uiState.value.copy(
            loadingMessage = progress.message,
            loadingPercent = progress.percent ?: viewModel._uiState.value.loadingPercent
        )
    }
}
