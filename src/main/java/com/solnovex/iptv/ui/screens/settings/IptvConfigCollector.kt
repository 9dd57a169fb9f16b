/*
 * Mirrors each emitted IPTV config into the settings UI state and decides whether to start,
 * restart or clear a channel load. The view model's hasObservedIptvConfig flag splits handling
 * into a first-emission path and a change path, and ProfileChangeCollector clears it on a profile
 * switch. lastObservedIptvM3u and lastObservedStalkerUrl hold the source URLs seen last, so only a
 * change to one of those two triggers a reload, while EPG, MAC or label changes only update
 * displayed fields.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.repository.IptvConfig
import kotlinx.coroutines.flow.FlowCollector

internal class IptvConfigCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<IptvConfig> {
    override suspend fun emit(config: IptvConfig) {
        // Snapshot of the state before this emission; the field copy below is built from it.
        val current = viewModel._uiState.value
        // Only a differing URL, MAC or playlist label triggers this copy.
        if (current.iptvM3uUrl != config.m3uUrl ||
            current.iptvEpgUrl != config.epgUrl ||
            current.iptvStalkerUrl != config.stalkerPortalUrl ||
            current.iptvStalkerMac != config.stalkerMacAddress ||
            current.iptvPlaylistLabel != config.playlistLabel
        ) {
            viewModel._uiState.value =
                current.copy(
                    iptvM3uUrl = config.m3uUrl,
                    iptvEpgUrl = config.epgUrl,
                    iptvStalkerUrl = config.stalkerPortalUrl,
                    iptvStalkerMac = config.stalkerMacAddress,
                    iptvPlaylistLabel = config.playlistLabel,
                )
        }
        // First emission after start or a profile switch: only load when nothing is loaded yet.
        if (!viewModel.hasObservedIptvConfig) {
            // Recording the URLs here means a later emission with the same URLs is not treated as
            // a change.
            viewModel.hasObservedIptvConfig = true
            viewModel.lastObservedIptvM3u = config.m3uUrl
            viewModel.lastObservedStalkerUrl = config.stalkerPortalUrl
            val hasUrl = config.m3uUrl.isNotBlank() || config.stalkerPortalUrl.isNotBlank()
            if (hasUrl) {
                val job = viewModel.iptvLoadJob
                // Skips the load if one is still running or channels are already present, e.g. 500
                // channels from an earlier load means no refresh.
                if ((job == null || !job.isActive) && viewModel._uiState.value.iptvChannelCount == 0) {
                    viewModel.refreshIptv(force = false, silent = false)
                }
            } else {
                // No source configured, so the channel count, timestamp, sync text and progress
                // are cleared.
                viewModel._uiState.value =
                    viewModel._uiState.value.copy(
                        iptvChannelCount = 0,
                        iptvLastUpdated = null,
                        syncInfo = null,
                        iptvProgressPercent = 0,
                    )
            }
            return
        }
        val trimmedM3u = config.m3uUrl
        val trimmedStalker = config.stalkerPortalUrl
        val hasUrl = trimmedM3u.isNotBlank() || trimmedStalker.isNotBlank()
        if (hasUrl) {
            // E.g. the last M3U was "a" and now it is "b": cancel, then refresh. If the URLs are
            // the same and only the EPG changed, nothing loads.
            if (trimmedM3u != viewModel.lastObservedIptvM3u || trimmedStalker != viewModel.lastObservedStalkerUrl) {
                viewModel.lastObservedIptvM3u = trimmedM3u
                viewModel.lastObservedStalkerUrl = trimmedStalker
                val job = viewModel.iptvLoadJob
                // A load still running for the previous URLs is cancelled before the new one starts.
                job?.cancel()
                viewModel.refreshIptv(force = false, silent = false)
            }
        } else {
            // Resetting to empty makes re-entering the previous URL count as a change, so it
            // reloads.
            viewModel.lastObservedIptvM3u = ""
            viewModel.lastObservedStalkerUrl = ""
            viewModel._uiState.value =
                viewModel._uiState.value.copy(
                    iptvChannelCount = 0,
                    iptvLastUpdated = null,
                    syncInfo = null,
                    iptvProgressPercent = 0,
                )
        }
    }

}
