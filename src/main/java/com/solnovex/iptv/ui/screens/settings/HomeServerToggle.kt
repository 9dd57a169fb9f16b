/*
 * Builds the home server row handler: when connected it disconnects, otherwise it opens an empty
 * connection input.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun HomeServerToggle(
    viewModel: SettingsViewModel,
    uiState: State<SettingsUiState>,
    homeServerUrlInput: MutableState<String>,
    homeServerUsernameInput: MutableState<String>,
    homeServerPasswordInput: MutableState<String>,
    showHomeServerInput: MutableState<Boolean>
): () -> Unit {
    return {
        if (uiState.value.homeServerConnected) {
            viewModel.disconnectHomeServer()
        } else {
            // Blanking URL, username and password first makes the input open empty instead of
            // showing values typed earlier.
            homeServerUrlInput.value = ""
            homeServerUsernameInput.value = ""
            homeServerPasswordInput.value = ""
            showHomeServerInput.value = true
        }
    }
}
