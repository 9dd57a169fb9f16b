/*
 * Boolean callback that passes the given value unchanged to the view model's
 * setAutoPlaySingleSource.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetAutoPlaySingleSource(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setAutoPlaySingleSource(enabled)
    }
}
