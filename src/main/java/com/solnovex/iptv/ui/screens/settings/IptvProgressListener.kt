/*
 * Pushes each IPTV load progress report into the UI state, marking the sync as active and showing
 * its message.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.repository.IptvLoadProgress

internal class IptvProgressListener(
    private val viewModel: SettingsViewModel,
) : (IptvLoadProgress) -> Unit {
    override fun invoke(progress: IptvLoadProgress) {
        // A null percent keeps the last shown percentage rather than resetting it.
        viewModel._uiState.value =
            viewModel._uiState.value.copy(
                isIptvSyncing = true,
                syncInfo = progress.message,
                iptvProgressPercent = progress.percent ?: viewModel._uiState.value.iptvProgressPercent,
            )
    }

}
