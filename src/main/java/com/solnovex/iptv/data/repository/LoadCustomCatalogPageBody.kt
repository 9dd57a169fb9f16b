/*
 * Loads one page of a custom catalog as media items. Addon catalogs are paged by the source, while
 * Trakt and MDBList refs are fetched in full, deduplicated and sliced by offset and limit. Each
 * ref on the page is loaded in the caller's scope under a shared concurrency limit. Refs that load
 * as null are dropped, and the loaded items are cached before the page is returned with its
 * hasMore flag.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore

internal suspend fun MediaRepository.loadCustomCatalogPageBody(
    limit: Int,
    offset: Int,
    catalog: CatalogConfig,
    scope: CoroutineScope,
): MediaRepository.CategoryPageResult {
    // A non-positive limit or a negative offset yields an empty page with hasMore false.
    if (limit <= 0 || offset < 0) return MediaRepository.CategoryPageResult(emptyList(), false)

    val pageRefs: List<Pair<MediaType, Int>>
    val hasMore: Boolean

    if (catalog.sourceType == CatalogSourceType.ADDON) {
        val page = loadAddonCatalogRefsPage(
            catalog,
            offset,
            limit,
        )
        pageRefs = page.refs
        hasMore = page.hasMore
    } else {
        val refs = when (catalog.sourceType) {
            CatalogSourceType.TRAKT -> loadTraktCatalogRefs(catalog.sourceUrl, catalog.sourceRef)
            CatalogSourceType.MDBLIST -> loadMdblistCatalogRefs(catalog.sourceUrl, catalog.sourceRef)
            CatalogSourceType.ADDON -> emptyList()
            CatalogSourceType.PREINSTALLED -> emptyList()
        }.distinct()

        if (refs.isEmpty()) return MediaRepository.CategoryPageResult(emptyList(), false)

        pageRefs = refs.drop(offset).take(limit)
        if (pageRefs.isEmpty()) return MediaRepository.CategoryPageResult(emptyList(), false)
        // Example: with 25 distinct refs, offset 20 and limit 10, the page holds 5 refs, and 20 +
        // 5 < 25 is false.
        hasMore = offset + pageRefs.size < refs.size
    }

    // At most six items are loaded at the same time.
    val semaphore = Semaphore(6)
    val deferred = pageRefs.map { (type, id) ->
        scope.async { loadCatalogItem(semaphore, type, id) }
    }
    val list = mutableListOf<MediaItem>()
    // Awaiting in ref order keeps the page in source order, whatever order the loads finish in.
    deferred.forEach { job ->
        job.await()?.let(list::add)
    }

    if (list.isNotEmpty()) cacheItems(list)
    return MediaRepository.CategoryPageResult(list, hasMore)
}
