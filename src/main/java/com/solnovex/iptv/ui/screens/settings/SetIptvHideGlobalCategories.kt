/*
 * Boolean callback that passes the given value unchanged to the view model's
 * setIptvHideGlobalCategories.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetIptvHideGlobalCategories(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setIptvHideGlobalCategories(enabled)
    }
}
