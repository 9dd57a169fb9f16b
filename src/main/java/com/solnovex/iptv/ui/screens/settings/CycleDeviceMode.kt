/*
 * Builds a click handler that moves the device mode override on by one step and saves it through
 * the view model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * The state is read when the handler runs, not at composition, and any unrecognised value restarts
 * at "auto".
 */
@Composable
internal fun CycleDeviceMode(viewModel: SettingsViewModel, uiState: State<SettingsUiState>): () -> Unit =
            {
                // Cycle through: auto → tv → tablet → phone → auto
                val nextOverride = when (uiState.value.deviceModeOverride) {
                    "auto" -> "tv"
                    "tv" -> "tablet"
                    "tablet" -> "phone"
                    else -> "auto"
                }
                viewModel.setDeviceModeOverride(nextOverride)
            }
