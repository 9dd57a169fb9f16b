/*
 * Puts Cloudstream plugin index entries whose API version passes the repository check ahead of the
 * rest. It reads the supported version from the view model's UI state again on every comparison.
 */
package com.solnovex.iptv.ui.screens.settings

// Entries whose plugin API version is supported sort first.
class SupportedApiVersionComparator<T>(private val viewModel: SettingsViewModel) : java.util.Comparator<com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry> {
    /**
     * The b result is passed first, so supported entries sort ahead. If a is supported and b is
     * not, compareValues(false, true) is negative; matching results give 0.
     */
    override fun compare(a: com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry, b: com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry): Int =
        kotlin.comparisons.compareValues(
            com.solnovex.iptv.data.repository.StreamRepository.isCloudstreamPluginApiVersionSupported(
                b.apiVersion,
                viewModel._uiState.value.cloudstreamSupportedApiVersion
            ),
            com.solnovex.iptv.data.repository.StreamRepository.isCloudstreamPluginApiVersionSupported(
                a.apiVersion,
                viewModel._uiState.value.cloudstreamSupportedApiVersion
            )
        )
}
