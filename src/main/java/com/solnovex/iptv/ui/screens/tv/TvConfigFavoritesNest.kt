/*
 * Wraps the config-and-favorites Triple with the recent and hidden id lists, giving the nested
 * shape that TvViewModelConfigCollector unpacks.
 */
package com.solnovex.iptv.ui.screens.tv

internal fun nestConfigAndFavorites(configFavorites: Triple<com.solnovex.iptv.data.repository.IptvConfig, List<String>, List<String>>, recentValues: List<String>, hiddenValues: List<String>): Triple<Triple<com.solnovex.iptv.data.repository.IptvConfig, List<String>, List<String>>, List<String>, List<String>> {
    return Triple(configFavorites, recentValues, hiddenValues)
}
