/*
 * A Boolean callback that passes its value straight to setSubtitleRemoveHearingImpaired on
 * SettingsViewModel.
 */
package com.solnovex.iptv.ui.screens.settings

internal class SubtitleRemoveHearingImpairedToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = viewModel.setSubtitleRemoveHearingImpaired(it)
}
