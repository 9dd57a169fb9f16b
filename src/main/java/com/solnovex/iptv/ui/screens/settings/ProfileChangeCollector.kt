/*
 * Reloads settings when the active profile id changes.
 */
package com.solnovex.iptv.ui.screens.settings

import kotlinx.coroutines.flow.FlowCollector

internal class ProfileChangeCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<String> {
    override suspend fun emit(profileId: String) {
        // A repeated emission of the same id is ignored.
        if (viewModel.observedProfileId == profileId) return
        viewModel.observedProfileId = profileId
        // Makes the next IPTV config emission take the first-emission path.
        viewModel.hasObservedIptvConfig = false
        viewModel.loadSettings()
    }

}
