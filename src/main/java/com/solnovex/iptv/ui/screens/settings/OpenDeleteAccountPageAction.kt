/*
 * A zero-argument callback whose only work is calling openDeleteAccountPage on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class OpenDeleteAccountPageAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.openDeleteAccountPage() }
}
