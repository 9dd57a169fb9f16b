/*
 * Streams one profile's catalog list from the settings DataStore into a flow collector.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal suspend fun CatalogRepository.emitCatalogs(
    collector: FlowCollector<List<CatalogConfig>>,
    profileId: String,
) {
    // Each preferences snapshot is decoded through readCatalogsFromPrefs for this profile, so
    // every settings change yields a fresh list.
    val flow = context.settingsDataStore.data.map { readCatalogsFromPrefs(profileId, it) }
    collector.emitAll(flow)
}
