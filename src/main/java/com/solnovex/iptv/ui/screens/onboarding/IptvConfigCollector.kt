package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.repository.IptvConfig
import kotlinx.coroutines.flow.FlowCollector

/** Hands every emitted IPTV config to the view model. */
private class IptvConfigCollector(
    private val viewModel: OnboardingSetupViewModel,
) : FlowCollector<IptvConfig> {
    /**
     * Runs onIptvConfig inline, so the next config waits until this call returns.
     */
    override suspend fun emit(value: IptvConfig) {
        viewModel.onIptvConfig(value)
    }
}
