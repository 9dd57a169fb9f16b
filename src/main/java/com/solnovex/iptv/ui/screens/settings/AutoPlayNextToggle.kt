/*
 * A Boolean callback that forwards the switch value straight to setAutoPlayNext on
 * SettingsViewModel.
 */
package com.solnovex.iptv.ui.screens.settings

internal class AutoPlayNextToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = viewModel.setAutoPlayNext(enabled)
}
