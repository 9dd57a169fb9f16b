/*
 * Builds a toggle handler that passes the chosen OLED black background setting to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun SetOledBlackBackground(viewModel: SettingsViewModel): (Boolean) -> Unit =
            { enabled ->
                viewModel.setOledBlackBackground(enabled)
            }
