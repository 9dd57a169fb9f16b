/*
 * A Boolean callback that forwards its value straight to setSubtitleAiAutoSelect on
 * SettingsViewModel.
 */
package com.solnovex.iptv.ui.screens.settings

internal class SubtitleAiAutoSelectToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = viewModel.setSubtitleAiAutoSelect(it)
}
