/*
 * Builds a handler that opens the AI API key input.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun ShowAiApiKeyInput(
    uiState: State<SettingsUiState>,
    aiApiKeyInput: MutableState<String>,
    showAiApiKeyInput: MutableState<Boolean>
): () -> Unit {
    return {
        // Filling the field with the saved key when clicked lets the user edit the current value
        // instead of retyping it.
        aiApiKeyInput.value = uiState.value.subtitleAiApiKey
        showAiApiKeyInput.value = true
    }
}
