/*
 * Calls openCloudEmailPasswordDialog when isTouchDevice is true, otherwise startCloudAuth. The
 * flag is fixed at construction, so every call takes the same branch.
 */
package com.solnovex.iptv.ui.screens.settings

internal class CloudAuthAction(private val isTouchDevice: Boolean, private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { if (isTouchDevice) viewModel.openCloudEmailPasswordDialog() else viewModel.startCloudAuth() }
}
