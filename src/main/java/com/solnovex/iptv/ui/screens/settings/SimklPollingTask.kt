/*
 * Waits out a Simkl device-code sign-in by asking the repository for a token after each interval.
 * On success it marks the settings UI state synced and stops; after expiry it clears the pending
 * flag and error without setting synced.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.repository.SimklDeviceCode

import kotlinx.coroutines.delay

class SimklPollingTask(private val dc: SimklDeviceCode, private val viewModel: SettingsViewModel) {
    // Polls for the token every interval until it is granted or the device code expires.
    suspend fun run() {
        val deadline = System.currentTimeMillis() + dc.expiresIn * 1000L
        while (System.currentTimeMillis() < deadline) {
            delay(dc.interval * 1000L)
            // A poll that throws counts the same as one not yet granted, so the loop keeps waiting
            // instead of failing.
            if (runCatching { viewModel.simklRepository.pollForToken(dc.userCode) }.getOrDefault(false)) {
                viewModel._uiState.value = viewModel._uiState.value.copy(
                    simklPinPending = false, simklError = null, simklSynced = true,
                ); return
            }
        }
        viewModel._uiState.value = viewModel._uiState.value.copy(simklPinPending = false, simklError = null)
    }
}
