/*
 * Lets the view model's disconnectTrakt be passed wherever a () -> Unit callback is expected.
 */
package com.solnovex.iptv.ui.screens.settings

/** Disconnects the Trakt account. */
internal class DisconnectTrakt(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.disconnectTrakt()
}
