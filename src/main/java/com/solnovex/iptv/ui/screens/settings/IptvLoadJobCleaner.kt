/*
 * Callback taking an optional Throwable that clears the view model's iptvLoadJob for the given
 * job.
 */
package com.solnovex.iptv.ui.screens.settings

import kotlinx.coroutines.Job

internal class IptvLoadJobCleaner(
    private val viewModel: SettingsViewModel,
    private val job: Job,
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // Skips clearing when a different job has since been stored.
        if (viewModel.iptvLoadJob === job) {
            viewModel.iptvLoadJob = null
        }
    }
}
