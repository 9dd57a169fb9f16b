/*
 * Maps an upstream of catalog lists to summary strings by wrapping each downstream collector in a
 * new CatalogSummaryCollector when collected.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CatalogSummaryFlow(
    private val upstream: Flow<List<CatalogConfig>>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(CatalogSummaryCollector(collector))
    }
}
