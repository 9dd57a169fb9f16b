package com.solnovex.iptv.ui.screens.settings

/**
 * Callback taking a nullable Throwable; holds the view model to reset iptvLoadJob.
 */
private class IptvLoadJobCleaner(
    private val viewModel: SettingsViewModel
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        if (viewModel.iptvLoadJob === throwable) {
            viewModel.iptvLoadJob = null
        }
    }
}
