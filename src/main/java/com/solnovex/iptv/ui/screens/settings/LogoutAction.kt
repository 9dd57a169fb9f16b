/*
 * A zero-argument callback whose only work is calling logout on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class LogoutAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.logout() }
}
