/*
 * Assembles the home row list from preinstalled catalogs, Cloudstream rows and rows of custom
 * catalogs already on screen. Base categories from the screen and the repository are merged by id,
 * and the favorite and IPTV rows are forced in or removed. Only the first three sourced catalogs
 * are fetched before returning. The rest become empty rows that a background job prefetches.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.loadHomeCategories(
    savedCatalogs: List<CatalogConfig>,
    model: HomeViewModel,
    currentBaseCategories: List<Category>,
    cloudstreamHomeCategoriesDeferred: Deferred<List<Category>>,
    favoriteTvCategory: Category?,
    iptvVodCategory: Category?
): List<Category> {
    // If the repository throws, the current categories alone feed the map.
    val savedBaseCategories = try { model.mediaRepository.getHomeCategories() } catch (e: Throwable) { emptyList() }
    // Saved entries replace current ones with the same id, but the key keeps its first position.
    val fetchedBaseCategoryMap = linkedMapOf<String, Category>().apply {
        currentBaseCategories.forEach { category -> put(category.id, category) }
        savedBaseCategories.forEach { category -> put(category.id, category) }
        // A null favorite row removes any stale entry, so the row disappears.
        favoriteTvCategory?.also { put("favorite_tv", it) } ?: remove("favorite_tv")
        iptvVodCategory?.also { put("iptv_vod", it) } ?: remove("iptv_vod")
    }
    val preinstalledNoSource = savedCatalogs.filter { it.isPreinstalled && it.sourceUrl.isNullOrBlank() }
    // Sourceless preinstalled catalogs take their rows from the merged map, and those missing from
    // it are skipped.
    val preinstalledWithIds = preinstalledNoSource.mapNotNull { cfg ->
        val cat = fetchedBaseCategoryMap[cfg.id] ?: return@mapNotNull null
        if (cfg.title.isNotBlank() && cfg.title != cat.title) cat.copy(title = cfg.title) else cat
    }

    // The first catalogs are loaded right away; the later ones start as empty rows
    val mdblistConfigs = savedCatalogs.filter { it.isPreinstalled && !it.sourceUrl.isNullOrBlank() }
    // With five sourced catalogs, three load concurrently now and two become empty placeholders.
    val immediateConfigs = mdblistConfigs.take(3)
    val deferredPrefetchConfigs = mdblistConfigs.drop(3)
    val initialCategories = immediateConfigs.map { cfg ->
        async(model.networkDispatcher) { model.loadMdblistInitialCategory(cfg) }
    }.awaitAll().filterNotNull()
    val deferredCategories = deferredPrefetchConfigs.map { cfg ->
        Category(id = cfg.id, title = cfg.title, items = emptyList())
    }
    // With duplicate ids, the later list wins, so a freshly loaded page replaces a base entry.
    val allPreinstalledById = (preinstalledWithIds + initialCategories + deferredCategories).associateBy { it.id }

    // Resume prefetching remaining MDBLIST catalogs in the background
    if (deferredPrefetchConfigs.isNotEmpty()) {
        // Runs on the view model's scope, so prefetching outlives this call.
        model.viewModelScope.launch(model.networkDispatcher) {
            model.prefetchCategoryPages(deferredPrefetchConfigs)
        }
    }

    // Rows follow the saved catalog order, not the load order.
    val preinstalledCategories = savedCatalogs
        .filter { it.isPreinstalled }
        .mapNotNull { allPreinstalledById[it.id] }
    val customCatalogConfigs = savedCatalogs.filter { model.isCustomCatalogConfig(it) }
    // Only custom rows already shown with items are kept, because custom catalogs are not loaded
    // here.
    val currentCustomCategoryMap = currentBaseCategories
        .filter { category -> customCatalogConfigs.any { it.id == category.id } && category.items.isNotEmpty() }
        .associateBy { it.id }
    val resolvedPreinstalledCategories = when {
        preinstalledCategories.isNotEmpty() -> preinstalledCategories
        savedBaseCategories.isNotEmpty() -> savedBaseCategories
        currentBaseCategories.isNotEmpty() -> currentBaseCategories
        model.lastResolvedBaseCategories.isNotEmpty() -> model.lastResolvedBaseCategories
        else -> emptyList()
    }
    // Awaited last, so Cloudstream loading overlaps the work above.
    val resolvedCloudstreamCategories = cloudstreamHomeCategoriesDeferred.await()
    return buildList {
        addAll(resolvedPreinstalledCategories)
        addAll(resolvedCloudstreamCategories)
        customCatalogConfigs.forEach { cfg ->
            val existing = currentCustomCategoryMap[cfg.id]
            // This checks the list being built, so a custom row never duplicates an id already
            // added.
            if (existing != null && none { it.id == cfg.id }) {
                add(existing)
            }
        }
    }
}
