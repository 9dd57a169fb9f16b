/*
 * Opens the AI API key input. It copies the saved subtitleAiApiKey from the current settings state
 * into the shared input field, then raises showAiApiKeyInput, so the input starts with the stored
 * key.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SubtitleAiKeyInputOpener(
    private val uiState: State<SettingsUiState>,
    private val aiApiKeyInput: MutableState<String>,
    private val showAiApiKeyInput: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        uiState.value.subtitleAiApiKey.also { aiApiKeyInput.value = it }
        showAiApiKeyInput.value = true
    }
}
