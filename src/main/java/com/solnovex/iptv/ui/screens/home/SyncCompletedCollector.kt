/*
 * Watches sync status and, only on COMPLETED, asks the view model to refresh continue-watching
 * data, passing true; other statuses are ignored.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.repository.SyncStatus

import kotlinx.coroutines.flow.FlowCollector

internal class SyncCompletedCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<SyncStatus> {
    override suspend fun emit(value: SyncStatus) {
        if (value == SyncStatus.COMPLETED) {
            viewModel.refreshContinueWatchingOnly(true)
        }
    }
}
