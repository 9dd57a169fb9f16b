/*
 * Loads the first page of one custom catalog and publishes the merged catalog list. While holding
 * a permit from the shared semaphore, it fetches up to initialCategoryItemCap items from offset 0.
 * It stores the result under the catalog's id in both loadedById and the view model's pagination
 * states. It then calls publishMerged on the main dispatcher. That call receives the whole
 * loadedById map, not just this catalog's entry, so each publish uses every entry the map holds at
 * that moment.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class CustomCatalogLoadJob(
    private val catalog: CatalogConfig,
    private val viewModel: HomeViewModel,
    private val savedCatalogs: List<CatalogConfig>,
    private val customIds: Set<String>,
    private val catalogSemaphore: Semaphore,
    private val loadedById: ConcurrentHashMap<String, Category>,
    private val existingCustomById: Map<String, Category>,
    private val baseById: Map<String, Category>
) {
    suspend fun run() {
        // The permit is held through both the fetch and the main-thread publish. The semaphore's
        // permit count therefore caps how many jobs are in either step at once.
        catalogSemaphore.withPermit {
            // A failed page load is treated like an empty catalog
            val page = runCatching {
                viewModel.mediaRepository.loadCustomCatalogPage(
                    catalog = catalog,
                    offset = 0,
                    limit = viewModel.initialCategoryItemCap
                )
            }.getOrNull()

            // A page with zero items also takes the else branch, so an empty catalog and a failed
            // load leave the same entry behind.
            if (page != null && page.items.isNotEmpty()) {
                loadedById[catalog.id] = Category(
                    id = catalog.id,
                    title = catalog.title,
                    items = page.items
                )
                // For example, a page of 20 items records loadedCount 20, paired with the page's
                // own hasMore flag.
                viewModel.categoryPaginationStates[catalog.id] =
                    HomeViewModel.CategoryPaginationState(
                        loadedCount = page.items.size,
                        hasMore = page.hasMore
                    )
            } else {
                loadedById[catalog.id] = Category(
                    id = catalog.id,
                    title = catalog.title,
                    items = emptyList()
                )
                viewModel.categoryPaginationStates[catalog.id] =
                    HomeViewModel.CategoryPaginationState(loadedCount = 0, hasMore = false)
            }

            // Main.immediate skips the redispatch when already on the main thread, and
            // publishMerged still runs inside the permit.
            withContext(Dispatchers.Main.immediate) {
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
    }
}
