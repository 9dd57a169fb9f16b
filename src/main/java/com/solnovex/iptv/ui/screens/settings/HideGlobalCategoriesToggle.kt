/*
 * A Boolean callback that passes its value unchanged to setIptvHideGlobalCategories on
 * SettingsViewModel.
 */
package com.solnovex.iptv.ui.screens.settings

internal class HideGlobalCategoriesToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = viewModel.setIptvHideGlobalCategories(enabled)
}
