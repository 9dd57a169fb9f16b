/*
 * Captures the arguments for one publishMerged call at construction so the merge can be run later
 * through run. Because loadedById is passed by reference, run sees entries added to that map after
 * construction.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category
import java.util.concurrent.ConcurrentHashMap

private class PublishMergedCatalogsAction(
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
