/*
 * Passes the received Boolean straight to setTrailerAutoPlay and keeps no state of its own.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetTrailerAutoPlay(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { viewModel.setTrailerAutoPlay(it) }
}
