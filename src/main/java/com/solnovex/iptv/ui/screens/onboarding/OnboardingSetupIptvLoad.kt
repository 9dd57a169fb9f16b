/*
 * Loads a fresh IPTV snapshot during onboarding setup and mirrors its progress and outcome into
 * _state. runIptvLoad clears the earlier result, passes onIptvProgress as the progress callback,
 * and records the channel count or a failure. It then pushes to cloud, but only when the user is
 * signed in.
 */
package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.repository.IptvLoadProgress
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

internal fun OnboardingSetupViewModel.onIptvProgress(progress: IptvLoadProgress) {
    _state.update { state ->
        state.copy(
            iptvPercent = progress.percent ?: state.iptvPercent,
        )
    }
}

internal suspend fun OnboardingSetupViewModel.runIptvLoad() {
    _state.update { it.copy(iptvLoading = true, iptvPercent = null, iptvChannelCount = null, iptvFailed = false) }
    val result = runCatching {
        iptvRepository.loadSnapshot(
            forceRefresh = true,
            onProgress = { prog -> onIptvProgress(prog) },
        )
    }
    // A cancelled load leaves the state as it is.
    if (result.exceptionOrNull() is CancellationException) return
    val count = result.getOrNull()?.channels?.size
    _state.update {
        it.copy(
            iptvLoading = false,
            iptvPercent = null,
            iptvChannelCount = count,
            iptvFailed = count == null || count == 0,
        )
    }
    if (!isSignedIn) return
    // A failed cloud push is swallowed and leaves the load result in state as it is.
    runCatching { cloudSyncRepository.pushToCloud() }
}
