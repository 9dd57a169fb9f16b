package com.solnovex.iptv.ui.screens.onboarding

import kotlinx.coroutines.CoroutineScope

// Best-effort push to the cloud; the result and any failure are ignored.
suspend fun CoroutineScope.pushToCloudQuietly(model: OnboardingViewModel) {
    runCatching {
        // The repository lookup is inside runCatching too, so its failures are swallowed.
        val repo = model.cloudSyncRepository
        repo.pushToCloud()
    }
}
