/*
 * Opens the Stalker portal input. It first copies the saved portal URL and MAC from the current
 * settings state into the shared input fields, then raises showStalkerInput, so editing starts
 * from the stored values rather than from blank fields.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class StalkerInputOpener(
    private val uiState: State<SettingsUiState>,
    private val stalkerPortalUrlInput: MutableState<String>,
    private val stalkerMacInput: MutableState<String>,
    private val showStalkerInput: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        stalkerPortalUrlInput.value = uiState.value.iptvStalkerUrl
        stalkerMacInput.value = uiState.value.iptvStalkerMac
        showStalkerInput.value = true
    }
}
