/*
 * Builds a handler that opens the Stalker portal input with the saved values filled in.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun ShowStalkerInput(
    uiState: State<SettingsUiState>,
    stalkerPortalUrlInput: MutableState<String>,
    stalkerMacInput: MutableState<String>,
    showStalkerInput: MutableState<Boolean>
): () -> Unit {
    return {
        // URL and MAC are copied from state when clicked, so the fields show the saved portal
        // instead of earlier unsaved edits.
        stalkerPortalUrlInput.value = uiState.value.iptvStalkerUrl
        stalkerMacInput.value = uiState.value.iptvStalkerMac
        showStalkerInput.value = true
    }
}
