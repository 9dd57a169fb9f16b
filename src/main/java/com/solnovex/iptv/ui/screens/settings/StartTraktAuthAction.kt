/*
 * A zero-argument callback whose only work is calling startTraktAuth on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class StartTraktAuthAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.startTraktAuth() }
}
