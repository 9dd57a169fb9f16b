/*
 * A Boolean callback that passes the switch's new value straight to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

/** Toggle: automatic EPG loading. */
internal class SetIptvAutoEpgEnabled(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) = viewModel.setIptvAutoEpgEnabled(v)
}
