/*
 * Passes each received repository string unchanged to the view model's removeCloudstreamRepository
 * method.
 */
package com.solnovex.iptv.ui.screens.settings

private class RemoveCloudstreamRepository(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(it: String) { viewModel.removeCloudstreamRepository(it) }
}
