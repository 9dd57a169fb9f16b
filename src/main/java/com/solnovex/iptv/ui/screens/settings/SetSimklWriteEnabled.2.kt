/*
 * Passes the received Boolean straight to setSimklWriteEnabled and keeps no state of its own.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetSimklWriteEnabled(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { viewModel.setSimklWriteEnabled(it) }
}
