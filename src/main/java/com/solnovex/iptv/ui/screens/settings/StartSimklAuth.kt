/*
 * Lets the view model's startSimklAuth be passed wherever a () -> Unit callback is expected.
 */
package com.solnovex.iptv.ui.screens.settings

/** Starts the Simkl sign-in. */
internal class StartSimklAuth(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.startSimklAuth()
}
