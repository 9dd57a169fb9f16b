/*
 * A callback that hands a repository URL unchanged to the view model's removal method.
 */
package com.solnovex.iptv.ui.screens.settings

/** Removes a Cloudstream repository. */
internal class RemoveCloudstreamRepository(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(url: String) = viewModel.removeCloudstreamRepository(url)
}
