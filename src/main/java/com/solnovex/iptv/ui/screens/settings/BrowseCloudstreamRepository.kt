/*
 * A (String) -> Unit that forwards each repository URL unchanged to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

/** Browse a saved Cloudstream repository. */
internal class BrowseCloudstreamRepository(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(url: String) = viewModel.browseCloudstreamRepository(url)
}
