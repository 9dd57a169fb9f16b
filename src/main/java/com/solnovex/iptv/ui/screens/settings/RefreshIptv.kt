/*
 * Loads the IPTV snapshot and mirrors each outcome into the settings UI state. The composable only
 * hands out a click handler that calls refreshIptv. runRefreshIptv does the work: it marks
 * loading, fetches the snapshot, then writes either a success or an error state. On success it
 * also starts the background program load in the given scope. Cancellation is passed on instead of
 * being shown as an error.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import com.solnovex.iptv.ui.components.ToastType
import com.solnovex.iptv.util.Strings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
internal fun RefreshIptv(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.refreshIptv()
    }
}

/**
 * Runs in a coroutine whose Job is compared with iptvLoadJob on cancel. configured picks the setup
 * or refresh wording, and showToast decides whether the toast fields are replaced or kept.
 */
internal suspend fun SettingsViewModel.runRefreshIptv(scope: CoroutineScope, force: Boolean, configured: Boolean, strings: Strings, showToast: Boolean) {
    // The old error is cleared as loading starts, so a stale failure is not shown during the new
    // load.
    _uiState.value = _uiState.value.copy(
        iptvLoading = true,
        iptvLoadError = null
    )
    runCatching {
        // useCacheIfAvailable stays false whatever force is; progress reaches the screen through
        // progressListener().
        val loaded = iptvRepository.loadSnapshot(forceRefresh = force, useCacheIfAvailable = false, onProgress = progressListener())
        // An EPG warning replaces the channel-count text and sets the status to INFO. Example: no
        // warning, configured true and 250 channels gives connectedLoadedChannels(250) with
        // SUCCESS.
        val successDetail = loaded.epgWarning
            ?: if (configured) strings.connectedLoadedChannels(loaded.channels.size) else strings.refreshedChannels(loaded.channels.size)
        _uiState.value = _uiState.value.copy(
            iptvLoading = false,
            iptvProgressPercent = 100,
            isIptvSyncing = false,
            iptvLoadDetail = strings.done,
            iptvStatus = successDetail,
            iptvStatusType = if (loaded.epgWarning != null) ToastType.INFO else ToastType.SUCCESS,
            iptvLoadError = null,
            toastMessage = if (showToast) (if (configured) strings.iptvConfigured(loaded.channels.size) else strings.iptvRefreshed(loaded.channels.size)) else _uiState.value.toastMessage,
            toastType = if (showToast) ToastType.SUCCESS else _uiState.value.toastType,
            iptvChannelCount = loaded.channels.size
        )
        // Programs load in a separate launch, so this function returns once the channel state is
        // written.
        scope.launch { startBackgroundProgramLoad() }
    }.onFailure { error ->
        // Cancellation is not reported as a load failure.
        if (error !is CancellationException) {
            // The toast always uses this fixed wording, while the status and error fields prefer
            // the exception message when there is one.
            val errorDetail = if (configured) strings.failedToLoadIptvPlaylist else strings.failedToRefreshIptv
            _uiState.value = _uiState.value.copy(
                iptvLoading = false,
                iptvLoadError = error.message ?: errorDetail,
                iptvLoadDetail = null,
                iptvProgressPercent = 0,
                isIptvSyncing = false,
                iptvStatus = error.message ?: errorDetail,
                iptvStatusType = ToastType.ERROR,
                toastMessage = if (!showToast) _uiState.value.toastMessage else errorDetail,
                toastType = if (showToast) ToastType.ERROR else _uiState.value.toastType
            )
        } else {
            // A load replaced by a newer one leaves the flag to it.
            if (iptvLoadJob === scope.coroutineContext[Job]) _uiState.value = _uiState.value.copy(iptvLoading = false, isIptvSyncing = false)
            // Rethrowing keeps the coroutine cancelled instead of letting runCatching swallow the
            // cancellation.
            throw error
        }
    }
}
