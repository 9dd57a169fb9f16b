/*
 * Builds a toggle handler that passes the remove-hearing-impaired subtitle choice on to the view
 * model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun SetSubtitleRemoveHearingImpaired(viewModel: SettingsViewModel): (Boolean) -> Unit =
            { removeHi ->
                viewModel.setSubtitleRemoveHearingImpaired(removeHi)
            }
