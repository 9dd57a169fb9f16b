/*
 * Loads deferred catalog rows three at a time. Each chunk's rows load in parallel, and the chunk's
 * non-null rows are written into the UI state before the next chunk starts.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun HomeViewModel.loadCategoryBatches(deferredBatch: List<CatalogConfig>) {
    deferredBatch.chunked(3).forEach { batch ->
        val results = coroutineScope {
            batch.map { cfg ->
                async { loadCatalogCategory(cfg) }
            }.awaitAll().filterNotNull()
        }
        if (results.isNotEmpty()) {
            val newCategories = _uiState.value.categories.toMutableList()
            results.forEach { cat ->
                val existingIdx = newCategories.indexOfFirst { it.id == cat.id }
                // A row whose id is already present is replaced where it sits, and new ids are
                // appended at the end. For example, 7 configs run as chunks of 3, 3 and 1.
                if (existingIdx >= 0) {
                    newCategories[existingIdx] = cat
                } else {
                    newCategories.add(cat)
                }
            }
            _uiState.value = _uiState.value.copy(categories = newCategories)
        }
    }
}
