/*
 * Turns each catalog list into one string with fields as id:title:sourceUrl and catalogs separated
 * by "|"; a null URL leaves a trailing colon, as in "a:News:", and an empty list emits "".
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig

import kotlinx.coroutines.flow.FlowCollector

internal class CatalogSummaryCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<List<CatalogConfig>> {
    override suspend fun emit(value: List<CatalogConfig>) {
        collector.emit(
            value.joinToString(separator = "|") { catalog ->
                "${catalog.id}:${catalog.title}:${catalog.sourceUrl.orEmpty()}"
            }
        )
    }
}
