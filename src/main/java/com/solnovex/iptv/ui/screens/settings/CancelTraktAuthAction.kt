/*
 * A zero-argument callback whose only work is calling cancelTraktAuth on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class CancelTraktAuthAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.cancelTraktAuth() }
}
