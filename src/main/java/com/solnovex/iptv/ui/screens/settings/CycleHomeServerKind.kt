/*
 * Builds a click handler that has the view model cycle the home server kind.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun CycleHomeServerKind(viewModel: SettingsViewModel): () -> Unit = {
            viewModel.cycleHomeServerKind()
        }
