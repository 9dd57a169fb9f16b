/*
 * One callback drives a connect button in both directions. It reads homeServerConnected from the
 * current settings state and, when that is true, disconnects through SettingsViewModel. Otherwise
 * it resets the shared input fields and raises the input dialog flag.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class HomeServerConnectToggle(
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>,
    private val homeServerUrlInput: MutableState<String>,
    private val homeServerUsernameInput: MutableState<String>,
    private val homeServerPasswordInput: MutableState<String>,
    private val showHomeServerInput: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        if (uiState.value.homeServerConnected) {
            viewModel.disconnectHomeServer()
        } else {
            // The three fields are blanked before the dialog flag is set, so the input never opens
            // with text left over from an earlier entry.
            homeServerUrlInput.value = ""
            homeServerUsernameInput.value = ""
            homeServerPasswordInput.value = ""
            showHomeServerInput.value = true
        }
    }
}
