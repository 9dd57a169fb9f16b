package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

/**
 * The lambda is rebuilt on every composition because nothing here wraps it in remember.
 */
@Composable
internal fun ToggleSubtitleStylized(viewModel: SettingsViewModel): () -> Unit = {
            viewModel.toggleSubtitleStylized()
        }
