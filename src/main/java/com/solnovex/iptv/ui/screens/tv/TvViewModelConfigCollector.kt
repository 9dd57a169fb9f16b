/*
 * Applies each combined emission of config, favorites, recent and hidden ids to the TV view
 * model's UI state. The id lists are merged into the current snapshot. The config signature is
 * then compared with the last one seen, which decides between an automatic first load and a full
 * reset. A reset cancels any running refresh, clears the repository cache and the loaded channels,
 * groups and programs, and reloads only when the state reports it is configured.
 */
package com.solnovex.iptv.ui.screens.tv

import kotlinx.coroutines.flow.FlowCollector

internal class TvViewModelConfigCollector(
    private val viewModel: TvViewModel
) : FlowCollector<Triple<Triple<com.solnovex.iptv.data.repository.IptvConfig, List<String>, List<String>>, List<String>, List<String>>> {
    override suspend fun emit(configTuple: Triple<Triple<com.solnovex.iptv.data.repository.IptvConfig, List<String>, List<String>>, List<String>, List<String>>) {
        // The outer Triple holds the recent and hidden ids, and its first element is the Triple
        // built by combineConfigAndFavorites.
        val recentIds = configTuple.second
        val hiddenIds = configTuple.third
        val config = configTuple.first.first
        val favorites = configTuple.first.second
        val groupFavorites = configTuple.first.third
        val snapshot = viewModel._uiState.value.snapshot.copy(
            favoriteChannelIds = favorites,
            favoriteGroups = groupFavorites,
            recentChannelIds = recentIds,
            hiddenGroups = hiddenIds
        )
        viewModel._uiState.value = viewModel._uiState.value.copy(
            config = config,
            snapshot = snapshot
        )
        viewModel.maybeWarmStartupGuide()
        val nextSignature = tvConfigSignature(config)
        val previousSignature = viewModel.lastObservedConfigSignature
        viewModel.lastObservedConfigSignature = nextSignature
        // The first emission has no previous signature, so it never counts as a change.
        val configChanged = previousSignature != null && previousSignature != nextSignature
        val shouldAutoRefresh = config.m3uUrl.isNotBlank() && snapshot.channels.isEmpty()
        // This branch runs when a URL is set but no channels are loaded and no refresh is active.
        // It takes precedence over the reset, so a signature change arriving at that moment is
        // recorded without invalidating the cache.
        if (shouldAutoRefresh && viewModel.refreshJob?.isActive != true) {
            viewModel.refresh(force = true, showLoading = true)
        } else if (configChanged) {
            viewModel.refreshJob?.cancel()
            viewModel.iptvRepository.invalidateCache()
            viewModel._uiState.value = viewModel._uiState.value.copy(
                snapshot = viewModel._uiState.value.snapshot.copy(
                    channels = emptyList(),
                    channelById = emptyMap(),
                    groups = emptyMap(),
                    epgError = null
                ),
                programs = emptyMap(),
                // The cancelled refresh leaves its loading state; a new refresh sets it again.
                isLoading = false,
                loadingMessage = null,
                loadingPercent = null
            )
            if (viewModel._uiState.value.isConfigured) {
                viewModel.refresh(force = true, showLoading = true)
            }
        }
    }
}
