/*
 * A no-argument callback that asks SettingsViewModel to sync the cloud state to local.
 */
package com.solnovex.iptv.ui.screens.settings

internal class CloudSyncCallback(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.syncCloudStateToLocal()
    }
}
