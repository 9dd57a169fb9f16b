/*
 * A zero-argument callback that starts Trakt authorization through the view model.
 */
package com.solnovex.iptv.ui.screens.settings

internal class StartTraktAuth(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.startTraktAuth()
}
