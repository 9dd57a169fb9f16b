/*
 * Mirrors each auth state into the view model's UI state, then handles a newly seen user id once:
 * it restores cloud state locally, and uploads local state when no backup exists.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.repository.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveAuthStateCollector(
        private val viewModel: SettingsViewModel
    ) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        val isAuthenticated = value is AuthState.Authenticated
        val email = (value as? AuthState.Authenticated)?.email
        val userId = (value as? AuthState.Authenticated)?.userId
        viewModel._uiState.value = viewModel._uiState.value.copy(
            isAuthenticated = isAuthenticated,
            userEmail = email,
        )
        // The id is stored before the restore, so a later emission for the same user skips the
        // restore.
        if (!userId.isNullOrBlank() && userId != viewModel.lastCloudSyncedUserId) {
            viewModel.lastCloudSyncedUserId = userId
            val restoreResult = viewModel.restoreCloudStateToLocalInternal(true)
            if (restoreResult == SettingsViewModel.CloudRestoreResult.NO_BACKUP) {
                viewModel.syncLocalStateToCloud(true, true)
            }
            if (viewModel.pendingProfileSwitchAfterCloudLogin) {
                viewModel.pendingProfileSwitchAfterCloudLogin = false
                // A profile switch requested before the cloud login gets the restore result toast
                // and the switch prompt here.
                viewModel.toastRestore(restoreResult)
                viewModel._uiState.value = viewModel._uiState.value.copy(showProfileSwitchPrompt = true)
            }
        } else if (!isAuthenticated) {
            // Clearing the id on sign-out lets the same user trigger a fresh restore after logging
            // back in.
            viewModel.lastCloudSyncedUserId = null
        }
    }
}
