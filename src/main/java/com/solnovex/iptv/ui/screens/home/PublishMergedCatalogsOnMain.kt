/*
 * Holds the arguments for one publishMerged call and forwards them unchanged when run is invoked.
 * run switches no dispatcher itself, so publishMerged executes on whichever thread calls run.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category
import java.util.concurrent.ConcurrentHashMap

private class PublishMergedCatalogsOnMain(
    private val viewModel: HomeViewModel,
    private val savedCatalogs: List<CatalogConfig>,
    private val customIds: Set<String>,
    private val loadedById: ConcurrentHashMap<String, Category>,
    private val existingCustomById: Map<String, Category>,
    private val baseById: Map<String, Category>
) {
    fun run() {
        publishMerged(
            viewModel = viewModel,
            savedCatalogs = savedCatalogs,
            customIds = customIds,
            loadedById = loadedById,
            existingCustomById = existingCustomById,
            baseById = baseById
        )
    }
}
