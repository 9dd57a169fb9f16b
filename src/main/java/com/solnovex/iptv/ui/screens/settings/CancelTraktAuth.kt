/*
 * Lets the view model's cancelTraktAuth be passed wherever a () -> Unit callback is expected.
 */
package com.solnovex.iptv.ui.screens.settings

/** Cancels the Trakt sign-in. */
internal class CancelTraktAuth(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cancelTraktAuth()
}
