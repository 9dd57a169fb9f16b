/*
 * Passes each received repository string unchanged to the view model's browseCloudstreamRepository
 * method.
 */
package com.solnovex.iptv.ui.screens.settings

private class BrowseCloudstreamRepository(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(it: String) { viewModel.browseCloudstreamRepository(it) }
}
