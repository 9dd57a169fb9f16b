/*
 * Rebuilds the Continue Watching row after a delay: it merges resume data into the resolved items,
 * caches them, and then replaces the row in place or puts it first. The request id is checked
 * against loadHomeRequestId at the start, after the delay and after resolving, so a newer home
 * load makes this call return without changing state.
 */
package com.solnovex.iptv.ui.screens.home

import android.os.SystemClock
import com.solnovex.iptv.data.model.Category
import kotlinx.coroutines.delay

internal suspend fun HomeViewModel.refreshContinueWatching(requestId: Long) {
    if (requestId != loadHomeRequestId) return
    delay(if (isLowRamDevice) 2200L else 1200L)
    if (requestId != loadHomeRequestId) return
    val items = resolveContinueWatchingItems(true)
    if (requestId != loadHomeRequestId) return
    // Keep the existing row when nothing was resolved.
    if (items.isEmpty()) return

    val merged = mergeContinueWatchingResumeData(items)

    val cat = Category(
        id = "continue_watching",
        title = "Continue Watching",
        items = merged.map { it.toMediaItem() }
    )
    cat.items.forEach { mediaRepository.cacheItem(it) }

    // Records the published items and the monotonic time they were set.
    lastContinueWatchingItems = cat.items
    lastContinueWatchingUpdateMs = SystemClock.elapsedRealtime()

    val newCats = _uiState.value.categories.toMutableList()
    val cwIndex = newCats.indexOfFirst { it.id == "continue_watching" }
    if (cwIndex >= 0) {
        newCats[cwIndex] = cat
    } else {
        newCats.add(0, cat)
    }
    _uiState.value = _uiState.value.copy(categories = newCats)
}
