/*
 * Fetches logo URLs concurrently for the discover rows' items and merges the non-blank ones into
 * discoverLogoUrls in the UI state.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun SearchViewModel.updateDiscoverRows(categories: List<Category>) {
    coroutineScope {
        val allItems = categories.flatMap { it.items }
        // Deduplicate: same item can appear in multiple categories (rows)
        val seen = HashSet<String>()
        val uniqueItems = allItems.filter { seen.add("${it.mediaType}_${it.id}") }

        // Only the first 60 unique items, in row order, get lookups.
        val logosToFetch = uniqueItems.take(60)
        val logoMap = logosToFetch.map { item ->
            async {
                val key = "${item.mediaType}_${item.id}"
                // A failed lookup becomes null instead of throwing, so one error does not cancel
                // the sibling fetches.
                val logoUrl = runCatching { mediaRepository.getLogoUrl(item.mediaType, item.id) }.getOrNull()
                if (!logoUrl.isNullOrBlank()) key to logoUrl else null
            }
        }.awaitAll().filterNotNull().toMap()

        _uiState.value = _uiState.value.copy(
            discoverLogoUrls = _uiState.value.discoverLogoUrls + logoMap
        )
    }
}
