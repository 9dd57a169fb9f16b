/*
 * Hands each new toggle state unchanged to the view model's smart-filter setter.
 */
package com.solnovex.iptv.ui.screens.settings

/** Toggle: IPTV smart filter. */
internal class SetIptvSmartFilterEnabled(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) = viewModel.setIptvSmartFilterEnabled(v)
}
