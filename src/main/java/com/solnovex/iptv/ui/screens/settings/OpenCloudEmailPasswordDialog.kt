package com.solnovex.iptv.ui.screens.settings

/** Open the cloud email/password dialog. */
internal class OpenCloudEmailPasswordDialog(private val viewModel: SettingsViewModel) : () -> Unit {
    /**
     * No state is touched here; showing the dialog is up to the view model.
     */
    override fun invoke() = viewModel.openCloudEmailPasswordDialog()
}
