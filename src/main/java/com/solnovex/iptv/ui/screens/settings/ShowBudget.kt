/*
 * Boolean callback that hands each toggle value straight to setShowBudget.
 */
package com.solnovex.iptv.ui.screens.settings

internal class ShowBudget(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = viewModel.setShowBudget(enabled)
}
