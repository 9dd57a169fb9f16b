/*
 * Returns a suspend job that prefetches logos and backdrops for one category of the current UI
 * state after a short delay. Items without a cached logo are claimed in the shared in-flight set,
 * then fetched in parallel through fetchLogoPair, which releases each claim. Fetched logos are
 * cached, published and image-preloaded, and backdrops are preloaded either way.
 */
package com.solnovex.iptv.ui.screens.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

internal fun HomeViewModel.preloadLogosForCategoryTargetJob(
    scope: CoroutineScope,
    prioritizeVisible: Boolean,
    targetIndex: Int
): suspend () -> Unit = job@ {
    // Visible rows wait less: 30 ms, or 60 ms on low-RAM devices, against 100 and 200 ms
    // otherwise.
    delay(if (prioritizeVisible) if (isLowRamDevice) 60L else 30L else if (isLowRamDevice) 200L else 100L)

    val categories = _uiState.value.categories
    // The categories can change during the delay, so an index that is now out of range ends the
    // job.
    if (targetIndex !in categories.indices) return@job

    val cat = categories[targetIndex]
    val logoLookupItems = if (prioritizeVisible) prioritizedLogoPrefetchItems else incrementalLogoPrefetchItems

    // A failed add means another job already claimed that key, so it is skipped here.
    val missingItems = cat.items
        .take(logoLookupItems)
        .filter { item -> isActionableMediaItem(item) && !isIptvItem(item) }
        .filter { item -> !hasCachedLogo("${item.mediaType}_${item.id}") }
        .filter { item -> logoFetchInFlight.add("${item.mediaType}_${item.id}") }

    if (missingItems.isNotEmpty()) {
        val fetchedLogos = missingItems.map { item ->
            scope.async(networkDispatcher) {
                fetchLogoPair(item)
            }
        }.awaitAll().filterNotNull().toMap()

        if (fetchedLogos.isNotEmpty()) {
            val newlyCachedLogos = putCachedLogos(fetchedLogos)
            if (newlyCachedLogos) {
                scheduleLogoCachePublish(prioritizeVisible)
            }
            preloadLogoImages(fetchedLogos.values.toList())
        }
    }

    val backdropBudget = if (prioritizeVisible) incrementalBackdropPrefetchItems + 1 else incrementalBackdropPrefetchItems
    val backdropUrls = cat.items
        .take(backdropBudget)
        .mapNotNull { item -> item.backdrop ?: item.image }
    preloadBackdropImages(backdropUrls)
}
